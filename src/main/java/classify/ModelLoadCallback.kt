/*
 * Builds a colour classifier over the given labels and loads its weights from the assets models
 * folder, passing the licence key and secret.
 */
package classify

import android.content.Context
import android.util.Size
import files.FileManager
import inference.ClassifierModel
import license.LicenseConfiguration
import java.io.FileNotFoundException

/** Loads a model file that the app ships in its assets. */
class ModelLoadCallback(private val labels: List<String>, private val context: Context, private val fileName: String,
                        private val licenseConfiguration: LicenseConfiguration) {

    /** The loaded model, or null when the app ships no such file. */
    fun load(): ClassifierModel? {
        try {
            // The input size is fixed at 224 by 224, so classify reads that many pixels from each
            // bitmap.
            val classifier = ClassifierModel(labels, Size(224, 224))
            classifier.load(context.assets.open("${FileManager.MODELS}/$fileName"), licenseConfiguration.credentials().key(),
                licenseConfiguration.credentials().secret())
            return classifier
        } catch (ex: FileNotFoundException) {
            return null
        }
    }
}

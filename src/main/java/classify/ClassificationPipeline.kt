/*
 * Classifies camera frames by drawing each one through a stored matrix into a reused 224x224
 * bitmap and passing that bitmap to a ClassifierModel. The model comes either from
 * ModelLoader.loadModel or from loading the first spec's file in the FileManager model directory
 * with the license key and secret. updateTransform must run and a model must be loaded before
 * classify, which reads the lateinit matrix and the classifier and throws if either is unset.
 */
package classify

import ai.passio.passiosdk.platform.ClassificationCandidate
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.Size
import license.LicenseConfiguration
import model.ModelEnsemble
import files.FileManager
import inference.ClassifierModel
import java.io.File
import java.io.FileNotFoundException

/** Pipeline for live frame classification. */
class ClassificationPipeline(private val fileManager: FileManager): ModelLoader {

    private var classifier: ClassifierModel? = null
    /**
     * Shared by every classify call; each call draws the new frame over whatever the previous call
     * left in it.
     */
    private val classifierInput = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888)
    private lateinit var frameToClassTransform: Matrix

    fun loadModelAsync(context: Context, licenseConfiguration: LicenseConfiguration, ensemble: ModelEnsemble): Boolean {
        val labels = ensemble.labels()
        val fileName = ensemble.files().specs().first().fileName()
        // Only the first file spec is used, and an ensemble with no specs makes first() throw; the
        // return value reports whether loadModel produced a model.
        classifier = ModelLoader.loadModel(this, fileName, ModelLoadCallback(labels, context, fileName, licenseConfiguration))
        return classifier != null
    }

    fun loadModelFromFile(context: Context, licenseConfiguration: LicenseConfiguration, ensemble: ModelEnsemble): Boolean {
        val labels = ensemble.labels()
        val fileName = ensemble.files().specs().first().fileName()
        val path = "${fileManager.modelDirectory(context)}${File.separator}${fileName}"
        try {
            val file = File(path)
            val classifier = ClassifierModel(labels, Size(224, 224))
            classifier.load(file, licenseConfiguration.credentials().key(), licenseConfiguration.credentials().secret())
            // The field is set only after load returns, so a failed load leaves any earlier
            // classifier in place.
            this.classifier = classifier

            return true
        } catch (ex: FileNotFoundException) {
            // Only a missing file yields false; any other exception from load propagates to the
            // caller.
            return false
        }
    }

    fun classify(bitmap: Bitmap): ClassificationCandidate {
        val canvas = Canvas(classifierInput)
        canvas.drawBitmap(bitmap, frameToClassTransform, null)

        return classifier!!.classify(classifierInput)
    }

    /** Maps frame coordinates onto the 224x224 classifier input, rotating around the frame centre. */
    fun updateTransform(frameW: Int, frameH: Int, rotation: Int) {
        val inputW = 224
        val inputH = 224
        val modelW = 224

        val matrix = Matrix().apply {
            if (rotation != 0 && rotation % 90 == 0) {
                postTranslate(-frameW / 2.0f, -frameH / 2.0f)
                postRotate(rotation.toFloat())
            }

            // For a 640x480 frame at rotation 90, the frame is centred by (-320,-240) and rotated.
            // Because (90+90)%180 is 0, rotatedW is 480 and rotatedH is 640. The scale is then
            // 224/480 by 224/640, and the final shift of (112,112) moves the centred image onto
            // the input.
            val rotatedW = if ((Math.abs(rotation) + 90) % 180 == 0) frameH else frameW
            val rotatedH = if ((Math.abs(rotation) + 90) % 180 == 0) frameW else frameH

            if (rotatedW != modelW || rotatedH != modelW) {
                postScale(modelW / rotatedW.toFloat(), modelW / rotatedH.toFloat())
            }

            if (rotation != 0) {
                // At rotation 0 no centring was applied, so the scaled frame already starts at the
                // origin and needs no shift.
                postTranslate(inputW / 2.0f, inputH / 2.0f)
            }
        }

        this.frameToClassTransform = matrix
    }
}

/*
 * Finds model files in three places: the app's files/models folder, the assets models folder, and
 * delivered files given with a path. install copies the delivered ones into the app's folder.
 */
package files

import android.content.Context
import model.ModelFileSpec
import java.io.File

/** Finds the installed, shipped and delivered model files, and installs delivered ones. */
class FileManager {

    companion object {
        /** The folder of model files, in the app's files folder and in its assets. */
        const val MODELS = "models"

        fun shipped(context: Context): List<ModelFileSpec>? = context.assets.list(MODELS)?.map { ModelFileSpec(it) }

        /**
         * A spec counts as delivered only when it has a file and that file exists, so asset-only
         * specs are dropped.
         */
        fun delivered(files: List<ModelFileSpec>): List<ModelFileSpec> = files.filter { it.file()?.exists() == true }
    }

    fun modelDirectory(context: Context) = File(context.filesDir, MODELS)

    /**
     * Gives null when the folder doesn't exist yet, since listFiles returns null for a missing
     * directory.
     */
    fun installed(context: Context): List<ModelFileSpec>? = modelDirectory(context).listFiles()?.map { ModelFileSpec(it.name, it) }

    fun install(context: Context, files: List<ModelFileSpec>) {
        // delivered keeps only specs whose file exists, so file() is set here. copyTo creates the
        // models folder if needed and overwrites a file of the same name.
        delivered(files).forEach { it.file()!!.copyTo(File(modelDirectory(context), it.fileName()), true) }
    }
}

/*
 * loadModel simply runs the callback's load, so its result is the callback's model or null.
 */
package classify

import inference.ClassifierModel

/** Something that loads models, through [loadModel]. */
interface ModelLoader {

    companion object {
        /** Runs the callback's load of the file, and returns what it loaded, or null. */
        fun loadModel(loader: ModelLoader, fileName: String, callback: ModelLoadCallback): ClassifierModel? = callback.load()
    }
}

/*
 * Pairs a label list with the specs of the model files to load for those labels.
 */
package model

/** The labels of a model and its files. */
class ModelEnsemble(private val labels: List<String>, private val files: Files) {
    fun labels() = labels
    fun files() = files

    class Files(private val specs: List<ModelFileSpec>) {
        fun specs() = specs
    }
}

/*
 * Names a model file. The file is null for asset files, which FileManager.shipped knows only by
 * name.
 */
package model

import java.io.File

/** A model file by name, with the file where it lies when it is delivered or installed. */
class ModelFileSpec(private val fileName: String, private val file: File? = null) {
    fun fileName() = fileName
    fun file() = file
}

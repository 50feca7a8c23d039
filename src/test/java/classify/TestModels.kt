/*
 * Shared fixtures: a licence with fixed credentials, and colors(), which names one model file for
 * the labels red, green and blue.
 */
package classify

import license.LicenseConfiguration
import model.ModelEnsemble
import model.ModelFileSpec

val licence = LicenseConfiguration(LicenseConfiguration.Credentials("key", "secret"))

fun colors(fileName: String) = ModelEnsemble(listOf("red", "green", "blue"), ModelEnsemble.Files(listOf(ModelFileSpec(fileName))))

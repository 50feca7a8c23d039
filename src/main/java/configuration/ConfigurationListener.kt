/*
 * The listener of configuration. As the configurator test checks, onInstalled receives files from
 * the app's models folder and onShipped receives asset files, and each returns the status that
 * configure reports.
 */
package configuration

import ai.passio.passiosdk.core.config.PassioStatus
import android.content.Context
import license.LicenseConfiguration
import model.ModelFileSpec

/** Receives the model files that configuration chose: the caller implements it. */
interface ConfigurationListener {
    fun onInstalled(context: Context, licenseConfiguration: LicenseConfiguration, files: List<ModelFileSpec>): PassioStatus
    fun onShipped(context: Context, licenseConfiguration: LicenseConfiguration, files: List<ModelFileSpec>): PassioStatus
}

package setup

import ai.passio.passiosdk.R
import ai.passio.passiosdk.core.config.PassioMode
import ai.passio.passiosdk.core.config.PassioStatus
import android.content.Context
import license.LicenseConfiguration
import errors.ErrorCodes
import util.Log
import configuration.ConfigurationListener
import model.ModelFileSpec
import files.FileManager

/**
 * Android class to [configure] model files.
 */
object ModelConfigurator {

    /**
     * Configures models by choosing between the installed, shipped and delivered model files.
     *
     * @param context The Android context.
     * @param fileManager The [FileManager] holding the model files.
     * @param files The model files to configure.
     * @param licenseConfiguration The [LicenseConfiguration] for models.
     * @param configurationListener A [ConfigurationListener] listening to configuration processing events.
     * @return A [PassioStatus] representing the configuration status.
     */
    fun configure(context: Context, fileManager: FileManager, files: List<ModelFileSpec>, licenseConfiguration: LicenseConfiguration,
                  configurationListener: ConfigurationListener): PassioStatus {

        val installed = fileManager.installed(context)
        val shipped = FileManager.shipped(context)
        val delivered = FileManager.delivered(files)

        // A null list counts as zero files.
        val installedCount = installed?.count() ?: 0
        val shippedCount = shipped?.count() ?: 0
        val deliveredCount = delivered?.count() ?: 0

        Log.debug(ModelConfigurator::class.java.simpleName, "Delivered: $deliveredCount")
        Log.debug(ModelConfigurator::class.java.simpleName, "Shipped: $shippedCount")
        Log.debug(ModelConfigurator::class.java.simpleName, "Installed: $installedCount")

        return when {
            // On ties, installed files win, but only if at least one is installed. With installed
            // 3, shipped 3 and delivered 3, the installed files are used.
            installedCount >= shippedCount && installedCount >= deliveredCount && installedCount != 0 -> {
                Log.debug(ModelConfigurator::class.java.simpleName, "Init with installed files")
                configurationListener.onInstalled(context, licenseConfiguration, installed!!)
            }
            // Shipped files must strictly outnumber installed ones. On a tie with delivered files,
            // shipped files win.
            shippedCount > installedCount && shippedCount >= deliveredCount -> {
                Log.debug(ModelConfigurator::class.java.simpleName, "Init with shipped files")
                configurationListener.onShipped(context, licenseConfiguration, shipped!!)
            }
            // Delivered files are installed first, and then the listener receives the delivered
            // list. With installed 2, shipped 2 and delivered 3, this branch runs.
            deliveredCount > installedCount -> {
                Log.debug(ModelConfigurator::class.java.simpleName, "Init with delivered files")
                fileManager.install(context, files)
                configurationListener.onInstalled(context, licenseConfiguration, delivered!!)
            }
            // When no files are found anywhere, a failure status is returned instead of an
            // exception.
            shippedCount == 0 && deliveredCount == 0 -> {
                val status = PassioStatus()
                status.mode = PassioMode.FAILED_TO_CONFIGURE
                status.error = ErrorCodes.NO_MODELS_FILES_FOUND
                status.debugMessage = context.getString(R.string.no_models_files_found)
                status
            }
            else -> throw IllegalStateException("Could not resolve file version!")
        }
    }
}

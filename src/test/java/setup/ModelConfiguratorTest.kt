/*
 * Robolectric tests of ModelConfigurator.configure, with the test itself as the
 * ConfigurationListener. Each callback records its source and the sorted file names in chosen, so
 * a test can check which file set was handed on. The tests cover installing delivered files, the
 * choice between installed and shipped files, and the failure status when no model files exist.
 */
package setup

import ai.passio.passiosdk.core.config.PassioMode
import ai.passio.passiosdk.core.config.PassioStatus
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import classify.licence
import configuration.ConfigurationListener
import errors.ErrorCodes
import files.FileManager
import license.LicenseConfiguration
import model.ModelFileSpec
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ModelConfiguratorTest : ConfigurationListener {

    @get:Rule val temp = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private val fileManager = FileManager()
    private var chosen = ""

    override fun onInstalled(context: Context, licenseConfiguration: LicenseConfiguration, files: List<ModelFileSpec>) = choose("installed", files)
    override fun onShipped(context: Context, licenseConfiguration: LicenseConfiguration, files: List<ModelFileSpec>) = choose("shipped", files)

    private fun choose(source: String, files: List<ModelFileSpec>): PassioStatus {
        // Sorting keeps the check independent of listing order.
        chosen = "$source ${files.map { it.fileName() }.sorted()}"
        // Returning an empty status lets configure go on with no error set.
        return PassioStatus()
    }

    private fun configure(vararg files: ModelFileSpec) = ModelConfigurator.configure(context, fileManager, files.toList(), licence, this)

    /**
     * Creates a delivered file in a temporary folder whose content is its own name, so an
     * installed copy can be matched by its text.
     */
    private fun delivered(name: String) = ModelFileSpec(name, temp.newFile(name).apply { writeText(name) })

    @Test
    fun installsDeliveredFilesAndHandsThemOn() {
        configure(delivered("a.model"), delivered("b.model"))

        assertEquals("installed [a.model, b.model]", chosen)
        // The copy in the app's models folder must hold the delivered content.
        assertEquals("b.model", File(fileManager.modelDirectory(context), "b.model").readText())
    }

    @Test
    fun choosesByCount() {
        // The spec's file doesn't exist, so it isn't delivered, nothing is installed, and the
        // shipped asset colors.model is chosen.
        configure(ModelFileSpec("missing.model", File("missing")))
        assertEquals("shipped [colors.model]", chosen)

        fileManager.install(context, listOf(delivered("a.model")))
        configure(delivered("b.model"))
        // With a.model already installed, the delivered b.model is expected not to be handed on;
        // only a.model is reported.
        assertEquals("installed [a.model]", chosen)
    }

    @Test
    fun failsWithoutModelFiles() {
        val noModels = object : ContextWrapper(context) {
            // Uses the system's assets instead of the app's, so the shipped colours model isn't
            // found.
            override fun getAssets() = Resources.getSystem().assets
        }

        // There are no delivered files, no installed folder and no shipped models.
        val status = ModelConfigurator.configure(noModels, fileManager, emptyList(), licence, this)

        assertEquals(PassioMode.FAILED_TO_CONFIGURE, status.mode)
        assertEquals(ErrorCodes.NO_MODELS_FILES_FOUND, status.error)
        // The status must carry the failure mode, the error code and this exact message.
        assertEquals("No model files found", status.debugMessage)
    }
}

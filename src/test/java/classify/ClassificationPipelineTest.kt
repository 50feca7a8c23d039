/*
 * Robolectric tests of ClassificationPipeline. The pipeline must load a model copied into the
 * app's models folder or shipped in assets, classify solid colours by label, and return false when
 * a file is missing.
 */
package classify

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import files.FileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClassificationPipelineTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val fileManager = FileManager()
    private val pipeline = ClassificationPipeline(fileManager)

    /**
     * Classifies a solid 32x24 bitmap of one colour and keeps only the label.
     */
    private fun classify(color: Int) = pipeline.classify(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }).label

    @Test
    fun loadsInstalledModelFile() {
        val directory = fileManager.modelDirectory(context).apply { mkdirs() }
        // Copies the shipped colours model into the app's models folder, so loadModelFromFile has
        // an installed file to find.
        File(directory, "installed.model").writeBytes(context.assets.open("models/colors.model").readBytes())

        assertTrue(pipeline.loadModelFromFile(context, licence, colors("installed.model")))
        // Sets a 32x24 frame size at 90 degrees before classifying.
        pipeline.updateTransform(32, 24, 90)
        assertEquals("red", classify(Color.RED))
        assertEquals("blue", classify(Color.BLUE))
        // A name absent from the folder must give false rather than throw.
        assertFalse(pipeline.loadModelFromFile(context, licence, colors("missing.model")))
    }

    @Test
    fun loadsShippedModelFile() {
        // The shipped asset colors.model must load, and an absent asset must give false.
        assertTrue(pipeline.loadModelAsync(context, licence, colors("colors.model")))
        assertFalse(pipeline.loadModelAsync(context, licence, colors("missing.model")))
    }
}

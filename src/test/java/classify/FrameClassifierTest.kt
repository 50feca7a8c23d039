/*
 * Robolectric tests that drive FrameClassifier through PassioCameraXProxy with fake YUV frames.
 * While active, frames must produce labelled ARGB bitmaps. Frames that arrive before activation,
 * or whose size was never announced, must be dropped, results must not reach a replaced listener,
 * and every frame must end up closed.
 */
package classify

import ai.passio.passiosdk.core.camera.PassioCameraXProxy
import ai.passio.passiosdk.platform.ClassificationCandidate
import ai.passio.passiosdk.platform.ClassificationListener
import android.graphics.Bitmap
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import files.FileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class FrameClassifierTest {

    /** A solid 16x12 YUV_420_888 frame as cameras give it: padded rows, chroma with a pixel stride of 2. */
    private class Frame(vararg yuv: Int, override val height: Int = 12) : ImageProxy {
        var closed = false
        override val width = 16
        /**
         * A rotation of 90 makes the proxy announce an upright size of 12x16.
         */
        override val imageInfo = object : ImageInfo { override val rotationDegrees = 90 }
        override val planes = Array<ImageProxy.PlaneProxy>(3) { plane ->
            object : ImageProxy.PlaneProxy {
                override val rowStride = 24
                override val pixelStride = if (plane == 0) 1 else 2
                override val buffer: ByteBuffer = ByteBuffer.wrap(ByteArray(rowStride * height) { yuv[plane].toByte() })
            }
        }
        override fun close() { closed = true }
    }

    private val results = mutableListOf<String>()
    private fun listener() = object : ClassificationListener {
        override fun onClassificationResult(candidate: ClassificationCandidate, bitmap: Bitmap) {
            // Records the label and pixel (5, 5) as hex ARGB, so opaque red reads ffff0000.
            results += "${candidate.label} ${Integer.toHexString(bitmap.getPixel(5, 5))}"
        }
    }
    private val proxy = PassioCameraXProxy()
    private val classifier = FrameClassifier(proxy).apply {
        // initPipeline must succeed with the shipped colours model before any frame arrives.
        assertTrue(initPipeline(RuntimeEnvironment.getApplication(), licence, colors("colors.model"), FileManager()))
        setClassificationListener(listener())
    }

    @Test
    fun classifiesCameraFrames() {
        // Runs each task inline, so results exist as soon as analyze returns.
        classifier.setExecutor { it.run() }
        classifier.activate()

        // Y, U and V values that the assert below expects to come out as opaque red, then as
        // opaque blue.
        proxy.analyze(Frame(82, 90, 240))
        proxy.analyze(Frame(41, 240, 110))

        assertEquals(listOf("red ffff0000", "blue ff0000ff"), results)
    }

    @Test
    fun dropsInactiveFramesAndStaleResults() {
        val queued = mutableListOf<Runnable>()
        // Collects tasks instead of running them, so the listener can change before any result is
        // delivered.
        classifier.setExecutor { queued += it }
        val frames = listOf(Frame(82, 90, 240), Frame(82, 90, 240), Frame(82, 90, 240, height = 8))

        // This frame arrives before activate, so it must be closed without being queued.
        proxy.analyze(frames[0])
        classifier.activate()
        proxy.analyze(frames[1])
        // This frame skips the proxy and has a height of 8, a size the proxy never announced.
        classifier.analyzeImage(frames[2])
        // Replacing the listener before the queued task runs makes that task's result stale.
        classifier.setClassificationListener(listener())
        queued.forEach { it.run() }

        // Only one of the two active frames may reach the executor.
        assertEquals(1, queued.size)
        assertEquals(emptyList<String>(), results)
        // Dropped frames and classified frames alike must be closed.
        assertTrue(frames.all { it.closed })
    }
}

/*
 * Receives CameraX frames as a camera listener, converts each accepted YUV frame to an ARGB
 * bitmap, classifies it with a ClassificationPipeline and hands the result to the current listener
 * on the configured executor. Frame size and rotation arrive through onFrameSize and reach the
 * pipeline's transform either then or when the pipeline is created, whichever comes later. Frames
 * are dropped until activate has been called and a listener is set, and whenever a frame does not
 * match the last reported size. initPipeline or initFromFiles must run before the first accepted
 * frame, because analyzeImage uses the lateinit pipeline.
 */
package classify

import ai.passio.passiosdk.core.camera.PassioCameraProxy
import ai.passio.passiosdk.core.camera.PassioCameraXProxy
import ai.passio.passiosdk.core.utils.ImageUtils
import ai.passio.passiosdk.platform.ClassificationCandidate
import ai.passio.passiosdk.platform.ClassificationListener
import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import license.LicenseConfiguration
import util.BufferPool
import model.ModelEnsemble
import files.FileManager
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/** Android implementation of the live-frame classifier. */
class FrameClassifier(private val cameraProxy: PassioCameraXProxy) : PassioCameraProxy.PassioCameraListener {

    companion object {
        private fun deliverResult(
            listener: ClassificationListener,
            frameClassifier: FrameClassifier,
            candidate: ClassificationCandidate,
            frame: Bitmap
        ) {
            // The listener was captured before classification, so if it has been replaced since,
            // the stale result is dropped instead of reaching the old listener.
            if(listener == frameClassifier.listener.get()) {
                listener.onClassificationResult(candidate, frame)
            }
        }
    }


    private lateinit var pipeline: ClassificationPipeline
    /**
     * Read in analyzeImage and again inside executor tasks, so a replacement made in between is
     * seen by the check in deliverResult.
     */
    private val listener = AtomicReference<ClassificationListener>()
    private var executor: Executor? = null
    private var active = false

    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    private var frameRotation: Int = 0

    private var pixels: IntArray? = null
    private val yuvPlanes = BufferPool.createPlaneBuffers()

    init {
        System.loadLibrary("platform")
        cameraProxy.setCameraListener(this)
    }

    fun activate() {
        active = true
    }

    fun setExecutor(executor: Executor) {
        this.executor = executor
    }

    fun initPipeline(context: Context, licenseConfiguration: LicenseConfiguration, ensemble: ModelEnsemble, fileManager: FileManager): Boolean {
        pipeline = ClassificationPipeline(fileManager)
        // A zero size means onFrameSize has not run yet, and it will apply the transform itself
        // once the pipeline exists. Without this step a pipeline created after the size arrived
        // would have no transform, and classify would throw.
        if(frameWidth != 0 && frameHeight != 0) {
            pipeline.updateTransform(frameWidth, frameHeight, frameRotation)
        }
        return pipeline.loadModelAsync(context, licenseConfiguration, ensemble)
    }

    fun initFromFiles(context: Context, licenseConfiguration: LicenseConfiguration, ensemble: ModelEnsemble, fileManager: FileManager): Boolean {
        pipeline = ClassificationPipeline(fileManager)
        if(frameWidth != 0 && frameHeight != 0) {
            pipeline.updateTransform(frameWidth, frameHeight, frameRotation)
        }
        return pipeline.loadModelFromFile(context, licenseConfiguration, ensemble)
    }

    fun setClassificationListener(classificationListener: ClassificationListener) {
        this.listener.set(classificationListener)
    }

    //region PassioCameraListener

    override fun onFrameSize(width: Int, height: Int, uprightWidth: Int, uprightHeight: Int, rotation: Int) {
        frameWidth = width
        frameHeight = height
        frameRotation = rotation

        // Sizes can arrive before either init method; in that case the values stored above are
        // applied later by initPipeline or initFromFiles.
        if(::pipeline.isInitialized) {
            pipeline.updateTransform(width, height, rotation)
        }
    }

    override fun analyzeImage(imageProxy: ImageProxy) {
        if(!active) {
            // Each early return closes the proxy, because CameraX holds back further frames until
            // the current image is released.
            imageProxy.close()
            return
        }
        // Until onFrameSize has run, frameWidth and frameHeight are 0, so every frame fails this
        // check.
        if(imageProxy.width != frameWidth || imageProxy.height != frameHeight) {
            imageProxy.close()
            return
        }

        val listener = listener.get()
        if(listener == null) {
            imageProxy.close()
            return
        }

        // A new array is allocated for each frame, holding one ARGB int per pixel; for example,
        // 640x480 gives 307200 entries.
        pixels = IntArray(imageProxy.width * imageProxy.height)

        val planes = imageProxy.planes
        ImageUtils.copyPlanes(planes, yuvPlanes)
        // The luma row stride comes from plane 0, and the chroma strides are taken from plane 1
        // and used for both chroma planes.
        val rowStride = planes[0].rowStride
        val uvRowStride = planes[1].rowStride
        val uvPixelStride = planes[1].pixelStride

        ImageUtils.yuvToArgb(yuvPlanes[0]!!, yuvPlanes[1]!!, yuvPlanes[2]!!, imageProxy.width, imageProxy.height, rowStride, uvRowStride, uvPixelStride, pixels!!)
        val bitmap = Bitmap.createBitmap(pixels!!, imageProxy.width, imageProxy.height, Bitmap.Config.ARGB_8888)
        val candidate = pipeline.classify(bitmap)

        // With no executor set, the frame is still classified but its result is discarded.
        executor?.execute {
            deliverResult(listener, this, candidate, bitmap)
        }
        imageProxy.close()
    }

    //endregion
}

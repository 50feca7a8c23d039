/*
 * Adapts CameraX image analysis to the Passio listener. A frame that arrives with no listener set
 * is closed at once. Otherwise a change in width, height or rotation is announced once through
 * onFrameSize, and every frame is passed on, leaving the listener to close it.
 */
package ai.passio.passiosdk.core.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/** The CameraX analyzer: reports each new frame size to the listener, then hands the frame on. */
class PassioCameraXProxy : PassioCameraProxy, ImageAnalysis.Analyzer {

    private var listener: PassioCameraProxy.PassioCameraListener? = null
    /**
     * The cached width, height and rotation start at 0, so the first real frame always triggers
     * onFrameSize.
     */
    private var width = 0
    private var height = 0
    private var rotation = 0

    override fun setCameraListener(listener: PassioCameraProxy.PassioCameraListener) {
        this.listener = listener
    }

    override fun analyze(image: ImageProxy) {
        // CameraX sends no new frame until this one is closed, so closing it here keeps frames
        // flowing before a listener exists.
        val listener = listener ?: return image.close()
        val rotation = image.imageInfo.rotationDegrees
        if (image.width != width || image.height != height || rotation != this.rotation) {
            width = image.width
            height = image.height
            this.rotation = rotation
            // At 90 or 270 degrees the upright size swaps, so a 16x12 frame at 90 reports an
            // upright size of 12x16.
            val upright = rotation % 180 == 0
            listener.onFrameSize(width, height, if (upright) width else height, if (upright) height else width, rotation)
        }
        listener.analyzeImage(image)
    }
}

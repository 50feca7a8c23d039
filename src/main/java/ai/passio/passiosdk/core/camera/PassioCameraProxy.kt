/*
 * Declares how a camera source feeds one listener: the listener first learns each new frame size
 * and rotation, then receives every frame to analyze and close.
 */
package ai.passio.passiosdk.core.camera

import androidx.camera.core.ImageProxy

/** Hands the camera's frames to a listener. */
interface PassioCameraProxy {

    fun setCameraListener(listener: PassioCameraListener)

    interface PassioCameraListener {
        /** The frame size, the size once rotated upright and the rotation in degrees. */
        fun onFrameSize(width: Int, height: Int, uprightWidth: Int, uprightHeight: Int, rotation: Int)

        /** Takes the frame, and closes it. */
        fun analyzeImage(imageProxy: ImageProxy)
    }
}

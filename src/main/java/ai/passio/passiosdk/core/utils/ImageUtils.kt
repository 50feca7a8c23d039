/*
 * Copies camera planes into reusable direct buffers and converts YUV to ARGB in native code.
 */
package ai.passio.passiosdk.core.utils

import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer

object ImageUtils {

    /** Copies each plane into a direct buffer in its slot, reusing one that is large enough. */
    fun copyPlanes(planes: Array<ImageProxy.PlaneProxy>, buffers: Array<ByteBuffer?>) {
        planes.forEachIndexed { i, plane ->
            val source = plane.buffer.duplicate()
            // A slot that is too small is replaced, never grown. For example, a 288-byte slot is
            // kept for a 192-byte plane, while a 100-byte slot gives way to a new 192-byte buffer.
            val buffer = buffers[i]?.takeIf { it.capacity() >= source.remaining() } ?: ByteBuffer.allocateDirect(source.remaining())
            // Clearing resets the position to 0 and the limit to the capacity, so put writes from
            // the start of a reused buffer.
            buffer.clear()
            buffer.put(source)
            buffers[i] = buffer
        }
    }

    /** Converts YUV_420_888 planes (direct buffers) to ARGB_8888 pixels, in the native library "platform". */
    external fun yuvToArgb(y: ByteBuffer, u: ByteBuffer, v: ByteBuffer, width: Int, height: Int, rowStride: Int, uvRowStride: Int,
                           uvPixelStride: Int, out: IntArray)
}

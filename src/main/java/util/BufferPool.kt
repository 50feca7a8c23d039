/*
 * Creates empty slots for the three planes, so buffers can be reused across frames.
 */
package util

import java.nio.ByteBuffer

object BufferPool {
    /** One slot for each of the Y, U and V planes, filled by ImageUtils.copyPlanes. */
    fun createPlaneBuffers() = arrayOfNulls<ByteBuffer>(3)
}

// Stand-in for CameraX's ImageProxy (no registry here serves CameraX): the members this library calls.
package androidx.camera.core

import java.nio.ByteBuffer

/**
 * Unlike CameraX's ImageProxy, this one has no format or crop rectangle and doesn't extend
 * AutoCloseable.
 */
interface ImageProxy {
    val width: Int
    val height: Int
    val planes: Array<PlaneProxy>
    val imageInfo: ImageInfo

    fun close()

    interface PlaneProxy {
        val rowStride: Int
        val pixelStride: Int
        val buffer: ByteBuffer
    }
}

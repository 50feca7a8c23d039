// Stand-in for CameraX's ImageInfo (no registry here serves CameraX): the member this library calls.
package androidx.camera.core

interface ImageInfo {
    val rotationDegrees: Int
}

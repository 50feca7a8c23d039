// Stand-in for CameraX's ImageAnalysis (no registry here serves CameraX): only its Analyzer.
package androidx.camera.core

class ImageAnalysis {
    interface Analyzer {
        fun analyze(image: ImageProxy)
    }
}

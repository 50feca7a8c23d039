/*
 * The callback through which results reach the app, with one call per classified frame and its
 * bitmap.
 */
package ai.passio.passiosdk.platform

import android.graphics.Bitmap

/** Receives each classified frame: the caller implements it. */
interface ClassificationListener {
    fun onClassificationResult(candidate: ClassificationCandidate, bitmap: Bitmap)
}

/*
 * Classifies a bitmap by its mean red, green and blue. Each label has one weight line, loaded from
 * a text stream, and classify returns the label with the highest softmax probability. Before load
 * the weights are empty, so classify throws NoSuchElementException.
 */
package inference

import ai.passio.passiosdk.platform.ClassificationCandidate
import android.graphics.Bitmap
import android.util.Size
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.math.exp

/**
 * A classifier on the mean colour of its input. A model file holds one line per label, in the
 * labels' order: the weights of the mean red, green and blue (0 to 1), and a bias.
 */
class ClassifierModel(private val labels: List<String>, private val inputSize: Size) {

    private var weights = emptyList<List<Double>>()
    /**
     * The pixel array is sized once and overwritten by every classify call, so calls on one model
     * must not overlap.
     */
    private val pixels = IntArray(inputSize.width * inputSize.height)

    /** Throws FileNotFoundException when the file is missing. */
    fun load(file: File, key: String, secret: String) = load(FileInputStream(file), key, secret)

    fun load(input: InputStream, key: String, secret: String) {
        weights = input.reader().readLines().map { line -> line.split(" ").map { it.toDouble() } }
    }

    /** Scores each label on the input's mean colour and returns the best, with its softmax probability. */
    fun classify(bitmap: Bitmap): ClassificationCandidate {
        bitmap.getPixels(pixels, 0, inputSize.width, 0, 0, inputSize.width, inputSize.height)
        // Shifts of 16, 8 and 0 take red, green and blue from the ARGB ints, so an all-red bitmap
        // gives a mean of [1.0, 0.0, 0.0].
        val mean = listOf(16, 8, 0).map { shift -> pixels.sumOf { (it shr shift and 0xFF) / 255.0 } / pixels.size }
        // With weights [4, 0, 0, -1] and a red mean of 1, the score is exp(3), about 20.1.
        val scores = weights.map { w -> exp(w[0] * mean[0] + w[1] * mean[1] + w[2] * mean[2] + w[3]) }
        val best = scores.indices.maxBy { scores[it] }
        // Scores of 20.1, 1 and 1 give a probability of 20.1 / 22.1, about 0.91.
        return ClassificationCandidate(labels[best], (scores[best] / scores.sum()).toFloat())
    }
}

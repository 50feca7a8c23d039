package ai.passio.passiosdk.platform

/** A label that the classifier chose, with its confidence (0 to 1). */
class ClassificationCandidate(val label: String, val confidence: Float)

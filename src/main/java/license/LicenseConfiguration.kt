/*
 * Holds the key and secret pair that ModelLoadCallback passes to ClassifierModel.load.
 */
package license

/** The licence credentials that the caller makes, handed on to the model. */
class LicenseConfiguration(private val credentials: Credentials) {
    fun credentials() = credentials

    class Credentials(private val key: String, private val secret: String) {
        fun key() = key
        fun secret() = secret
    }
}

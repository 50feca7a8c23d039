/*
 * The mutable result of configuration. Mode, error and message stay null until they are set.
 */
package ai.passio.passiosdk.core.config

import errors.ErrorCodes

class PassioStatus {
    var mode: PassioMode? = null
    var error: ErrorCodes? = null
    var debugMessage: String? = null
}

/*
 * The modes a configuration status can report; only failure is defined.
 */
package ai.passio.passiosdk.core.config

enum class PassioMode {
    FAILED_TO_CONFIGURE
}

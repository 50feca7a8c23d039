/*
 * Error codes for statuses; the only one defined marks that no model files were found.
 */
package errors

enum class ErrorCodes {
    NO_MODELS_FILES_FOUND
}

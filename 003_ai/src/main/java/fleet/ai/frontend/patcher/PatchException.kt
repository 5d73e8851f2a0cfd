/*
 * Exception that carries only a message, with no cause or extra fields.
 */
package fleet.ai.frontend.patcher

internal class PatchException(message: String): Exception(message)

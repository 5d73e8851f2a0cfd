/*
 * Invokes the suspending block directly and returns its attachment list as it is.
 */
package fleet.ai.frontend.attachments

suspend fun runSafeBlock(block: suspend () -> List<AiAttachment>) = block()

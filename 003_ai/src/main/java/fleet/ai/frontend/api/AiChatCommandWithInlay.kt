/*
 * Marks chat commands that show inlay text, such as their command string.
 */
package fleet.ai.frontend.api

interface AiChatCommandWithInlay {
  val inlayText: String
}

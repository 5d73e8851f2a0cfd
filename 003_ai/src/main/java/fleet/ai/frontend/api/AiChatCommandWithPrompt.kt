/*
 * Marks chat commands that carry extra prompt text, such as a tool-use instruction.
 */
package fleet.ai.frontend.api

interface AiChatCommandWithPrompt {
  val promptText: String
}

/*
 * Builds a transcript of the chat's user and assistant messages, asks a cheap model for a title of
 * three words or less, reads the "name=" line from the reply, and stores it as a generated name.
 * If the request fails, nothing is written.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.LLMChatRole
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.frontend.api.requestLlmSync
import fleet.kernel.change
import fleet.kernel.shared

suspend fun assignChatName(chat: AiChatEntity) {
  val prompt =
    buildString {
      appendLine("Create title for the conversation")
      chat.history()
        .toLlmChatMessages()
        .filter { (it.role == LLMChatRole.Assistant || it.role == LLMChatRole.User) && !it.content.isNullOrBlank() }
        .forEach {
          // Each kept message appears as a "#<role>:" header followed by its content.
          append("\n#").append(it.role).append(":\n")
            .appendLine(it.content)
        }
    }
  val chatNamePrompt =
    prompt(cheapActionModelId, "chat name") {
      system(
        """
        You are a great linguist. 
        You will verbally and briefly analyse conversation.
        Answer with conversation name with three words or less in next format:
        [conversation analyses in one sentence]
        name=conversation name
        """.trimIndent(),
      )
      user(prompt)
    }
  requestLlmSync(chatNamePrompt, chat.uid, AiReports.ChatSummary(chat.source)).onSuccess {
    // The model answers with an analysis line followed by "name=<chat name>"
    val rowWithName = it.lineSequence().find { it.startsWith("name=") } ?: ""
    // For example, "name= 'Kotlin Setup' " becomes Kotlin Setup; if no "name=" line is found or
    // the result is blank, the chat keeps its current name.
    val chatName =
      rowWithName.substringAfter("name=").trim().trim { it == '\'' || it == '\"' }.takeUnless(String::isBlank) ?: return
    change {
      shared {
        chat.name = AiChatName.Generated(chatName)
      }
    }
  }
}

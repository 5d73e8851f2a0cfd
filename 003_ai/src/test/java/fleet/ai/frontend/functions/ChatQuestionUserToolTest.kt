/*
 * Checks that the question tool returns the answer the user types. A chat, its assistant tab and
 * an unfinished assistant message are created. The tool is then evaluated in the background with
 * that message active, and the test waits until the tab exposes a custom send action. Sending
 * "Ant" through that action must become the tool's function response, even though "Ant" is not one
 * of the offered options.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatName
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.EmptyChatName
import fleet.ai.frontend.api.internal.createAiAssistantTabEntity
import fleet.ai.frontend.api.internal.customSend
import fleet.ai.frontend.api.internal.withActiveChatMessage
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class ChatQuestionUserToolTest {
  @Test
  fun `the answer the user types into the chat input is what the question tool gives the model`() = runBlocking {
    val before = DB.current.describeAll().keys
    try {
      val chat = change {
        AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
      }
      val tab = change { createAiAssistantTabEntity(chat) }
      // The message is an empty assistant message left unfinished, and the tool call runs under
      // it.
      val message = change { shared { ChatMessageEntity(AiChatAssistantMessage(""), emptyList(), chat, finished = false) } }
      // The two options, Gradle and Maven, are joined by a bar in one string.
      val arguments = ChatQuestionUserTool.Arguments("Which build tool?", "Gradle|Maven", confirmationQuestion = false)
      // async is used because evaluate does not return until an answer is given, so awaiting it
      // later yields the result.
      val response = async { withActiveChatMessage(message) { ChatQuestionUserTool(tab, message).evaluate(arguments, null) } }
      // waitForNotNull suspends until the tab's custom send is set, so the answer is sent only
      // once that action exists.
      waitForNotNull { tab.customSend() }.sendAction("Ant")
      // The typed text comes back unchanged as the function response's result.
      assertEquals("Ant", (response.await() as TasksChatFunctionResponseMessage).result)
    }
    finally {
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}

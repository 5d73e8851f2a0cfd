/*
 * Gates a wrapped function tool behind a user permission prompt and reuses the wrapped tool's
 * name, description and serializer. If the tab already holds the access type, the tool runs at
 * once. Otherwise a multi-choice question is added to the active chunked message, and the code
 * waits up to 60 seconds for the answer on the last question of the current or last chat message.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.AccessType
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.lastChatMessage
import fleet.ai.frontend.api.internal.obtainActiveChatMessage
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.withEntities
import kotlinx.serialization.KSerializer
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AiToolWithAccessQuestion<Arguments : ToolArguments>(
  private val chatEntity: AiAssistantTabEntity,
  /**
   * Message whose last question holds the user's answer; defaults to the last chat message.
   */
  private val currentMessage: ChatMessageEntity?,
  private val accessType: AccessType,
  val tool: AiFunctionTool<Arguments>
) : AiFunctionTool<Arguments> {
  override val name: String = tool.name
  override val description: String = tool.description
  override val serializer: KSerializer<Arguments> = tool.serializer

  /**
   * Each text is shown as a choice in the question and is also compared with the returned answer
   * string, so changing one text changes both.
   */
  private enum class Answer(val text: String) {
    Allow("Allow"),
    AllowThisChat("Allow for this chat"),
    Deny("Deny")
  }

  override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatMessage? {
    val hasPermission = chatEntity.grantedAccess.contains(accessType)
    if (hasPermission) {
      return tool.evaluate(arguments, model)
    }
    // Without an active chunked message the question cannot be shown, so the call is refused
    // without asking.
    val message = obtainActiveChatMessage() as? ChatChunkedEntity ?: return FunctionResponse(
      "User didn't grant access. Abort"
    )

    // A command is preferred over a motivation, so the command ls gives a question ending in "
    // for", a line break and `ls`; with neither, the question simply ends in "?".
    val traceInsert = (arguments as? AiArgumentsWithCommand)?.command
                      ?: (arguments as? AiArgumentsWithMotivation)?.motivation
    val what = traceInsert?.let { " for\n`$it`" } ?: "?"
    val question = ChatMessageChunk.Function.Question(
      question = "Grant access to ${accessType.name}$what",
      variants = Answer.entries.map { it.text },
      questionType = ChatMessageChunk.Function.Question.Type.MultiChoice
    )
    change {
      shared {
        message.addChunk(question)
      }
    }

    return withEntities(chatEntity) {
      val chatMessage = currentMessage ?: chatEntity.lastChatMessage()
      // No answer within the timeout counts as a denial
      (waitForNotNullWithTimeoutOrNull(60.toDuration(DurationUnit.SECONDS).inWholeMilliseconds) {
        chatMessage?.lastQuestion()?.answer
      } ?: "Deny").let {
        if (it == Answer.Deny.text) {
          return@withEntities this@AiToolWithAccessQuestion.FunctionResponse(
            "The user has chosen to disallow the tool call."
          )
        } else if (it == Answer.AllowThisChat.text) {
          // Storing the access on the tab makes the grantedAccess check at the start pass for
          // later calls, so they skip the prompt.
          change {
            chatEntity.grantedAccess += accessType
          }
        }
      }

      tool.evaluate(arguments, model)
    }
  }
}


package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.customSend
import fleet.kernel.change
import fleet.kernel.shared
import kotlin.time.DurationUnit
import kotlin.time.toDuration

const val ChatQuestionUserToolName = "question-user"

/**
 * 60000 milliseconds.
 */
internal val TIMEOUT = 1.toDuration(DurationUnit.MINUTES).inWholeMilliseconds

internal fun ChatMessageEntity.lastQuestion(): ChatMessageChunk.Function.Question? {
  // The latest question chunk wins; null without chunked content or any question.
  return chunkedContent?.filterIsInstance<ChatMessageChunk.Function.Question>()?.lastOrNull()
}

suspend fun setAnswerIntoQuestionChunk(message: ChatChunkedEntity,
                                       question: ChatMessageChunk.Function.Question,
                                       answer: String) {
  // Tabs are gathered before the change block, matched on the chat that owns the message.
  val aiTabs = AiAssistantTabEntity.all().filter { it.chat == (message as? ChatComponentEntity)?.parentChat }
  change {
    shared {
      // The answer is stored both as the only element of answers and as answer.
      message.replaceLastChunk(question, question.copy(answers = listOfNotNull(answer), answer = answer))
    }
    aiTabs.forEach {
      // This runs in the same change as the answer update.
      customSend(it)?.delete()
    }
  }
}

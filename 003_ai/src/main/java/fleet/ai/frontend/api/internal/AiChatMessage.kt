/*
 * Converts the app's chat messages to and from two message formats of the Grazie model library:
 * task-chat messages and LLM chat messages. Each single-message converter is an exhaustive when
 * over the sealed interface and returns null for the one kind its target format cannot hold. The
 * list converters share toChatMessages, which also drops a blank trailing assistant message. The
 * reverse converters turn LLM messages and task calls back into AiChatMessage values.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.v2.chat.TasksChatAssistantMessage
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionCallMessage
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import ai.grazie.model.task.library.v2.chat.TasksChatTaskMessage
import ai.grazie.model.task.library.v2.chat.TasksChatUserMessage
import kotlinx.serialization.Serializable

@Serializable
public sealed interface AiChatMessage {
  public abstract val role: AiChatRole
}

/**
 * System messages have no task-chat form, so they map to null and are left out by the list
 * converter.
 */
private fun AiChatMessage.toTasksChatMessage(): TasksChatMessage? {
  return when (this) {
    is AiChatAssistantMessage -> TasksChatAssistantMessage(
      content = content
    )
    is AiChatFunctionCallMessage -> TasksChatFunctionCallMessage(
      function = functionName,
      context = content
    )
    is AiChatFunctionResponseMessage -> TasksChatFunctionResponseMessage(
      result = result,
      name = functionName
    )
    is AiChatTaskMessage -> TasksChatTaskMessage(
      id = id,
      parameters = parameters
    )
    is AiChatSystemMessage -> null
    is AiChatUserMessage -> TasksChatUserMessage(
      content = content
    )
  }
}

/**
 * The LLM format has no separate function-call message, so a call becomes an assistant message
 * carrying a functionCall; task messages have no LLM form and yield null.
 */
fun AiChatMessage.toLlmChatMessage(): LLMChatMessage? {
  return when (this) {
    is AiChatAssistantMessage -> LLMChatAssistantMessage(
      content = content
    )
    is AiChatFunctionCallMessage -> LLMChatAssistantMessage(
      functionCall = LLMChatAssistantMessage.FunctionCallResponse(
        content = content,
        functionName = functionName,
      )
    )
    is AiChatFunctionResponseMessage -> LLMChatFunctionMessage(
      content = result,
      functionName = functionName
    )
    is AiChatTaskMessage -> null
    is AiChatSystemMessage -> LLMChatSystemMessage(
      content = content
    )
    is AiChatUserMessage -> LLMChatUserMessage(
      content = content
    )
  }
}

fun List<AiChatMessage>.toTasksChatMessages(): List<TasksChatMessage> {
  return toChatMessages({it.toTasksChatMessage()})
}

fun List<AiChatMessage>.toLlmChatMessages(): List<LLMChatMessage> {
  return toChatMessages({it.toLlmChatMessage()})
}

/**
 * mapIndexedNotNull drops both the skipped trailing message and any null from mapper. Example:
 * [user "hi", assistant "  "] gives just the user message, while [assistant "", user "hi"] passes
 * the assistant through mapper because it is not last.
 */
private fun <T : Any> List<AiChatMessage>.toChatMessages(mapper: (AiChatMessage) -> T?): List<T> {
  return mapIndexedNotNull { idx, it ->
    // a trailing assistant message with blank content is dropped
    if (idx == lastIndex && it is AiChatAssistantMessage && it.content.isBlank()) {
      null
    } else {
      mapper.invoke(it)
    }
  }
}

fun LLMChatMessage.toAiChatMessage(): AiChatMessage {
  return when (this) {
    is LLMChatUserMessage -> AiChatUserMessage(
      content = content
    )
    is LLMChatSystemMessage -> AiChatSystemMessage(
      content = content
    )
    is LLMChatAssistantMessage -> {
      // The local copy lets the null check smart-cast functionCall, which is a property of the LLM
      // message rather than a local value.
      val functionCall = functionCall
      if (functionCall != null) {
        AiChatFunctionCallMessage(
          content = functionCall.content,
          functionName = functionCall.functionName
        )
      } else {
        // A missing content becomes an empty string, since AiChatAssistantMessage takes a non-null
        // content.
        AiChatAssistantMessage(
          content = content ?: ""
        )
      }
    }
    is LLMChatFunctionMessage -> AiChatFunctionResponseMessage(
      result = content,
      functionName = functionName
    )
  }
}

fun TaskCall.toAiChatMessage(): AiChatTaskMessage {
  return AiChatTaskMessage(
    id = id,
    parameters = parameters
  )
}

package fleet.ai.completion.frontend.debug.history

import ai.grazie.model.jet.ContextItem
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage

import fleet.ai.completion.frontend.code.getCompletionContext

/**
 * Mocked calls have no request, hence null.
 */
internal val AiCompletionExecutionMetadata.Call.requestOrNull: String?
  get() = when (this) {
    is AiCompletionExecutionMetadata.Call.Mocked -> null
    is AiCompletionExecutionMetadata.Call.Task -> request
    is AiCompletionExecutionMetadata.Call.LLM -> request
  }

/**
 * LLM calls contribute only system-message contents; user and assistant turns are excluded.
 */
internal val AiCompletionExecutionMetadata.Call.contextStrings: List<String>
  get() = when (this) {
    is AiCompletionExecutionMetadata.Call.Mocked -> listOf()
    is AiCompletionExecutionMetadata.Call.Task -> {
      val completionInputContext =
        getCompletionContext(params = params)
      // Missing context or items yield an empty list rather than null.
      completionInputContext?.items?.map { contextItem: ContextItem -> contextItem.content }
      ?: listOf()
    }

    is AiCompletionExecutionMetadata.Call.LLM -> chat.messages.filterIsInstance<LLMChatSystemMessage>()
      .map { message -> message.content }
  }

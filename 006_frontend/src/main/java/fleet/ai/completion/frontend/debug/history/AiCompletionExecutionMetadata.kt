/*
 * Records one AI completion run for the debug history: its session, how the completion was
 * requested, its state, how long context gathering took, and optionally the raw response and the
 * suggestion before and after filtration. Later stages default to null, so a record may lack them.
 * Call has three variants. The two extension properties at the end read the request text and the
 * context strings the same way whichever variant was used.
 */
package fleet.ai.completion.frontend.debug.history

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp
import andel.text.Text
import andel.text.TextRange
import fleet.ai.completion.frontend.AiCompletionSuggestion
import fleet.api.FileAddress
import fleet.util.UID
import ai.grazie.model.jet.ContextItem
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import fleet.ai.completion.frontend.code.completionContext

internal data class AiCompletionExecutionMetadata(
  val sessionId: UID,
  val call: Call,
  val state: State,
  val context: Context,
  val response: Response? = null,
  val initialSuggestion: Suggestion? = null,
  val filtration: Filtration? = null,
  val finalSuggestion: Suggestion? = null,
) {

  internal enum class State {
    IN_PROGRESS, COMPLETED, FAILED, CANCELLED
  }
  /**
   * Shared fields that every variant must supply. Only Task and LLM also carry a request string.
   */
  sealed class Call {
    abstract val start: Timestamp
    abstract val address: FileAddress
    abstract val language: String
    abstract val completionProviderName: String

    data class Mocked(
      override val start: Timestamp,
      override val address: FileAddress,
      override val language: String,
      override val completionProviderName: String,
    ): Call()

    data class Task(
      override val start: Timestamp,
      override val address: FileAddress,
      override val language: String,
      override val completionProviderName: String,
      val taskId: TaskID,
      val params: TaskParameters,
      val request: String,
      ): Call()

    data class LLM(
      override val start: Timestamp,
      override val address: FileAddress,
      override val language: String,
      override val completionProviderName: String,
      val profile: LLMProfileID,
      val chat: LLMChat,
      val request: String,
    ): Call()
  }

  data class Context(
    val duration: Duration,
  )

  data class Response(
    val duration: Duration,
    val result: String
  )

  data class Suggestion(
    val aiCompletionSuggestion: AiCompletionSuggestion,
    val textWithSuggestion: Text,
  )

  /**
   * Steps are kept in list order, and each one keeps its own duration and the text ranges it
   * flagged.
   */
  internal data class Filtration(
    val aiCompletionSuggestion: AiCompletionSuggestion,
    val textWithSuggestion: Text,
    val steps: List<Step>
  ) {
    data class Step(
      val duration: Duration,
      val name: String,
      val problematicRanges: List<TextRange>,
    )
  }


}

/**
 * Gives the raw request for Task and LLM calls and null for Mocked. The when covers every case of
 * the sealed class, so adding a variant will not compile until it is handled here.
 */
internal val AiCompletionExecutionMetadata.Call.requestOrNull: String?
  get() = when (this) {
    is AiCompletionExecutionMetadata.Call.Mocked -> null
    is AiCompletionExecutionMetadata.Call.Task -> request
    is AiCompletionExecutionMetadata.Call.LLM -> request
  }

/**
 * Gives the context texts in order: item contents for Task, system message contents for LLM, and
 * none for Mocked.
 */
internal val AiCompletionExecutionMetadata.Call.contextStrings: List<String>
  get() = when (this) {
    is AiCompletionExecutionMetadata.Call.Mocked -> listOf()
    is AiCompletionExecutionMetadata.Call.Task -> {
      val completionInputContext =
        params.completionContext
      // If the completion context or its items are absent, the safe calls give an empty list
      // instead of failing.
      completionInputContext?.items?.map { contextItem: ContextItem -> contextItem.content }
      ?: listOf()
    }

    is AiCompletionExecutionMetadata.Call.LLM -> chat.messages.filterIsInstance<LLMChatSystemMessage>()
      .map { message -> message.content }
  }

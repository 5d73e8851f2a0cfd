/*
 * Models the events of an AI stream: plain messages, task calls with parameters, function call and
 * response pairs, and errors. Because the interfaces are sealed, a `when` over them can cover
 * every case without an `else`, and each error kind builds its own display string through
 * `message()`.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import fleet.ai.cloud.common.llm.AiFunctionTool
import kotlinx.serialization.json.JsonObject

sealed interface AiStreamEvent {

  data class AiMessage(val message: String) : AiStreamEvent

  data class AiTaskCall(
    val id: TaskID,
    val parameters: TaskParameters,
  ) : AiStreamEvent

  sealed interface AiFunctionEvent : AiStreamEvent {
    data class AiFunctionCall(val function: AiFunctionTool<*>, val arguments: JsonObject) : AiFunctionEvent
    data class AiFunctionResponse(val function: AiFunctionTool<*>, val result: Result<String>) : AiFunctionEvent {
      /**
       * Uses the success value first, then the exception's message, and falls back to "Error" when
       * the failure has no message.
       */
      val resultOrError: String
        get() = result.getOrNull() ?: result.exceptionOrNull()?.message ?: "Error"
    }
  }

  sealed interface Error : AiStreamEvent {
    fun message(): String

    data class TypedError(val type: String?, val message: String?, val code: Int? = null) : Error {
      /**
       * A null field prints as "null", so TypedError(null, "x") yields "null: x"; the code is
       * never shown.
       */
      override fun message(): String = "$type: $message"
    }

    data class UnexpectedError(val message: String) : Error {
      override fun message(): String = "Unexpected error: $message"
    }

    data class ExceededLimitOfFunctionCalls(val limit: Int) : Error {
      override fun message(): String = "Too many function calls $limit"
    }
  }
}

/*
 * Records function calls, function responses and task calls from an event stream as chat messages
 * in a shared list, then forwards every event, recorded or not, to the downstream collector.
 * Responses and task calls also set the shared flag and bump the shared counter, which the caller
 * reads through its Ref holders after collection.
 */
package fleet.ai.frontend.api.internal

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class CallGrazieCollector(
  private val aggregatedMessages: MutableList<AiChatMessage>,
  private val nextIsFunctionOrTaskCall: Ref.BooleanRef,
  private val countFunctionOrTaskCalls: Ref.IntRef,
  private val downstream: FlowCollector<AiStreamEvent>,
) : FlowCollector<AiStreamEvent> {
  override suspend fun emit(value: AiStreamEvent) {
    when (value) {
      is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> {
        aggregatedMessages.add(
          AiChatFunctionCallMessage(
            value.function.name,
            value.arguments.toString()
          )
        )
      }

      is AiStreamEvent.AiFunctionEvent.AiFunctionResponse, is AiStreamEvent.AiTaskCall -> {
        nextIsFunctionOrTaskCall.element = true
        countFunctionOrTaskCalls.element += 1
        aggregatedMessages.add(
          when (value) {
            is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> AiChatFunctionResponseMessage(
              value.function.name,
              value.resultOrError
            )

            is AiStreamEvent.AiTaskCall -> AiChatTaskMessage(
              value.id,
              value.parameters
            )

            else -> error("Unexpected event: $value")
          }
        )
      }

      else -> Unit
    }
    // Forwarding happens after recording, so downstream sees the list already updated.
    downstream.emit(value)
  }
}

/*
 * Forwards text chunks downstream as AiMessage events; function-call chunks are never forwarded
 * but accumulated into the shared name holder and content builder.
 */
package fleet.ai.frontend.api.internal

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class GrazieStreamCollector(
  private val downstream: FlowCollector<AiStreamEvent>,
  private val functionName: Ref.ObjectRef<String?>,
  private val functionContent: StringBuilder,
) : FlowCollector<AiStreamData> {
  override suspend fun emit(value: AiStreamData) {
    when (value) {
      is AiStreamData.Text -> {
        downstream.emit(
          AiStreamEvent.AiMessage(
            value.content
          )
        )
      }

      is AiStreamData.FunctionCall -> {
        // A named chunk starts a new call and discards prior content; unnamed chunks append, so
        // (f, "{a") then (null, "}") yields {a}.
        if (value.name != null) {
          functionName.element = value.name
          functionContent.clear()
        }
        functionContent.append(value.content)
      }
    }
  }
}

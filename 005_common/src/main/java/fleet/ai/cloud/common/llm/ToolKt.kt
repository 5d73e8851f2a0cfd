/*
 * Decodes a tool's raw JSON arguments with its serializer and then runs the typed evaluate
 * overload, returning errors from either step as a failed Result; a decoding failure returns early
 * without calling evaluate. FunctionResponse wraps text in a function-response message under the
 * tool's name.
 */
package fleet.ai.cloud.common.llm

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.util.async.catching
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

suspend fun <Arguments : ToolArguments> AiFunctionTool<Arguments>.evaluate(
  values: JsonObject,
  model: LLMProfileID?
): Result<TasksChatMessage?> {
  val arguments = catching { Json.decodeFromJsonElement(serializer, values) }.getOrElse { return Result.failure(it) }
  return catching { evaluate(arguments, model) }
}

fun AiFunctionTool<*>.FunctionResponse(content: String): TasksChatFunctionResponseMessage {
  return TasksChatFunctionResponseMessage(name, content)
}

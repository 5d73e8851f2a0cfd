// Stand-in for the AI cloud client library: the cloud's chat task: a chat, the product and the tools it may call.
package ai.grazie.model.task.library.v2.chat

import ai.grazie.model.task.exec.TaskCall
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

object CodeAIAssistantTask {
  fun default(product: CodeAIAssistantProduct, tasksChat: TasksChat, requestToolsFilter: List<String>): TaskCall =
    TaskCall.of("code/ai-assistant", "product" to product.name,
                "chat" to JsonArray(tasksChat.messages.map { JsonPrimitive(it.toString()) }),
                "requestToolsFilter" to JsonArray(requestToolsFilter.map(::JsonPrimitive)))
}

/*
 * Bundles chat messages, function tools and a call limit for an AI request, and toGrazieTask turns
 * them into a Grazie TaskCall. The conversion uses only the messages and the tool names;
 * maxFunctionOrTaskCalls does not reach it.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.v2.chat.CodeAIAssistantProduct
import ai.grazie.model.task.library.v2.chat.CodeAIAssistantTask
import ai.grazie.model.task.library.v2.chat.TasksChat
import fleet.ai.cloud.common.llm.AiFunctionTool

data class AiTask(val messages: List<AiChatMessage>,
                  val functions: List<AiFunctionTool<*>> = emptyList(),
                  val maxFunctionOrTaskCalls: Int = DEFAULT_MAX_FUNCTION_OR_TASK_CALLS) {

  companion object {
    const val DEFAULT_MAX_FUNCTION_OR_TASK_CALLS = 3
  }

}

fun AiTask.toGrazieTask(): TaskCall {
  // Builds a default code-assistant task for product "Fleet"; an empty functions list yields an
  // empty tool filter.
  return CodeAIAssistantTask.default(
    product = CodeAIAssistantProduct("Fleet"),
    tasksChat = TasksChat(messages.toTasksChatMessages().toTypedArray()),
    requestToolsFilter = functions.map { it.name }
  )
}

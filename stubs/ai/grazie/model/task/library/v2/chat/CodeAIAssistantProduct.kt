// Stand-in for the AI cloud client library: the product a chat task is sent from.
package ai.grazie.model.task.library.v2.chat

data class CodeAIAssistantProduct(val name: String)

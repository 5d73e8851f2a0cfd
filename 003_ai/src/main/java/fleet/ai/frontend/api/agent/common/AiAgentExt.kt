/*
 * Converts an agent state into chat message metadata: progress becomes an in-progress entry,
 * errors keep their details, and completion yields null.
 */
package fleet.ai.frontend.api.agent.common

import ai.grazie.code.agents.AiAgentState

import fleet.ai.common.ChatMessageMeta

fun AiAgentState<*>.toChatMessageMeta(renderWithContent: Boolean = false): ChatMessageMeta? {
  return when (this) {
    is AiAgentState.InProgress -> ChatMessageMeta.InProgress(buildString {
      // Trimming after the join drops the newline when one part is empty; an empty title and
      // message "x" give "x".
      append(progressTitle)
      append("\n")
      append(progressMessage)
    }.trim(), renderWithContent)
    is AiAgentState.Error -> ChatMessageMeta.Error(type, message, debugInfo)
    is AiAgentState.Completed -> null
  }
}

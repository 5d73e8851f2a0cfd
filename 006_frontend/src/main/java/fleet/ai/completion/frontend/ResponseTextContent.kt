/*
 * Extracts the text content from a streamed task text chunk.
 */
package fleet.ai.completion.frontend

import ai.grazie.model.task.data.TaskStreamText

private object ResponseTextContent : (TaskStreamText) -> String {
  override fun invoke(streamText: TaskStreamText): String = streamText.content
}

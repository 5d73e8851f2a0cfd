package fleet.ai.frontend.api

import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.internal.ChatMessageChunk
import kotlin.Result
import ai.grazie.model.task.library.v2.chat.TasksChatMessage

/**
 * A tool that shows a progress line in the chat while it runs; the line is shown finished once
 * the tool is done, whether it succeeded or failed.
 */
abstract class AiToolProgressChunkProducer<Arguments : ToolArguments> : AiToolChunkProducer<Arguments>() {
  abstract override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress?

  override fun update(arguments: Arguments, result: Result<TasksChatMessage>): ChatMessageChunk? =
    create(arguments)?.copy(finished = true)
}

package fleet.ai.frontend.api

import kotlin.Result
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.obtainActiveChatMessage
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.util.async.catching

/**
 * [AiToolChunkProducer] simplifies the process of adding [ChatMessageChunk] your [AiFunctionTool].
 *
 * Please note, by default, [AiFunctionTool] are not executed in the context of any [ChatComponentEntity].
 * Thus, [obtainActiveChatMessage] might return `null`.
 * In this case, this abstract implementation will run [process] similar to the basic [AiFunctionTool].
 * This is very useful, if you reuse [process] with another [AiFunctionTool] without rendering
 * a [ChatMessageChunk] yourself.
 */
abstract class AiToolChunkProducer<Arguments : ToolArguments> : AiFunctionTool<Arguments> {

  /**
   * Process the [Arguments] to produce the output.
   *
   * The [update] method will be called with the result of this method
   * if [ChatMessageChunk] was successfully created.
   */
  protected abstract suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatMessage

  /**
   * Create [ChatMessageChunk] that matches the [Arguments].
   * You can keep references to the entities that you've created in this method.
   */
  protected abstract fun create(arguments: Arguments): ChatMessageChunk?

  /**
   * Update the [ChatMessageChunk] that was created in [create]
   * with the result of [process].
   * You can reference the stored entities from [create] to update the [ChatMessageChunk].
   * Note, this method is called regardless of [process] succeeded or failed.
   *
   * If [create] returned a new chunk, this method optionally returns the updated chunk.
   * The new chunk is used to replace the existing at the end of the chat.
   *
   * @param result is the raw result of [process] closure wrapped into [catching].
   */
  protected open fun update(arguments: Arguments, result: Result<TasksChatMessage>): ChatMessageChunk? = null

  /**
   * Final so that chunk creation and update always wrap process. Subclasses customize behavior
   * through process, create and update instead.
   */
  final override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatMessage {
    val messageEntity = obtainActiveChatMessage()

    // With no active message, or one that is not a ChatChunkedEntity, no chunk is made and process
    // runs directly, as in a plain AiFunctionTool.
    if (messageEntity is ChatChunkedEntity) {
      // Create the chunk and append it to the message before running [process].
      return withEntities(messageEntity) {
        // A null from create skips both appending and update. Otherwise the chunk is appended in
        // its own change before process starts.
        val chunk = create(arguments)?.also {
          change {
            shared {
              messageEntity.addChunk(it)
            }
          }
        }
        // Any failure is caught here so that update still runs when process fails.
        val result = catching { process(arguments, model) }

        chunk?.let { chunk ->
          update(arguments, result)
            ?.also {
              // Only a non-null result from update replaces the chunk. A null leaves the chunk
              // appended before process in place.
              change {
                shared {
                  messageEntity.replaceLastChunk(chunk, it)
                }
              }
            }
        }

        // Rethrows a failure from process only after update has run, so callers still see the same
        // outcome as the direct path.
        result.getOrThrow()
      }
    }

    return process(arguments, model)
  }

}

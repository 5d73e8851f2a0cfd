/*
 * Gives the chat model read access to the open web app preview. It returns either the full text of
 * the preview's sources editor or its console output lines, chosen by the Type argument.
 * usagePrompt adds a rule steering the model to call it when troubleshooting, and create supplies
 * progress text naming the requested type.
 */
package fleet.ai.webApp.frontend.tools

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage

import andel.text.charSequence

import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.PromptContextBuilder
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.webApp.frontend.WebAppPreviewEntity
import fleet.kernel.waitForNotNull

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object ChatGetWebPageInfo : AiToolProgressChunkProducer<ChatGetWebPageInfo.Arguments>(),
                            AiToolWithUsagePrompt {

  override val name: String = "get-web-page-info"
  override val description: String = "Opens web page inside IDE tab"

  override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder {
    builder.rule("Call $name for troubleshooting web app")
    return builder
  }

  @Serializable
  data class Arguments(val type: Type) : ToolArguments {
    @Serializable
    enum class Type {
      Source, ConsoleOutput
    }
  }

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage {
    // With no preview to read, the model gets a plain text reply instead of an error.
    val preview = WebAppPreviewEntity.singleOrNull()
                  ?: return FunctionResponse("No webapp preview is opened")
    return if(arguments.type == Arguments.Type.Source) {
      // Suspends until the preview has a sources editor, so a call made before the editor exists
      // waits instead of failing.
      val editor = waitForNotNull { preview.sourcesEditor }
      FunctionResponse(editor.document.text.view().charSequence().toString())
    } else if(arguments.type == Arguments.Type.ConsoleOutput){
      // Output lines are joined with newlines, so an empty console yields an empty string.
      FunctionResponse(preview.consoleOutput.joinToString("\n"))
    } else {
      FunctionResponse("Unexpected argument")
    }
  }

  override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress? {
    // For example, type Source gives "Retrieving webapp Source", passed through ellipsise.
    return ChatMessageChunk.Function.PersistentProgress("Retrieving webapp ${arguments.type}".ellipsise())
  }
}

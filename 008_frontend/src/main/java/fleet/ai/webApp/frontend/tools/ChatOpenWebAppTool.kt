package fleet.ai.webApp.frontend.tools

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage

import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.PromptContextBuilder
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.webApp.frontend.WebAppPreviewEntity
import fleet.ai.webApp.frontend.createWebPreview
import fleet.ai.webApp.frontend.WebAppViewType
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.lastShownView
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.waitForNotNull

import io.ktor.http.Url

import kotlinx.serialization.Serializable

object ChatOpenWebAppTool : AiToolProgressChunkProducer<ChatOpenWebAppTool.Arguments>(), AiToolWithUsagePrompt {

  @Serializable
  data class Arguments(
    @Description("localAddress with port of the web application started from the IDE (like 127.0.0.1:port) OR index file absolute path with file:// scheme")
    val localAddress: String
  ) : ToolArguments

  override val name = "open-web-page"
  override val description: String = "Opens web page inside IDE tab"
  override val serializer = Arguments.serializer()

  /**
   * $name expands to open-web-page, so the rules name the same tool the model is able to call.
   */
  override fun usagePrompt(builder: PromptContextBuilder) = builder.apply {
    rule(
      "ALWAYS call $name when user ask to open, run or show WEB application",
      "ALWAYS call $name AFTER user started WEB application server",
      "ALWAYS provide markdown http link to the application in the following response OR index file absolute path with file:// scheme",
      "When localhost address didn't work consider to use index file as entrypoint",
    )
    rule("ALWAYS check actual address and port from application specification like 'webpack.renderer.config.js', etc")
  }

  override suspend fun process(
    arguments: Arguments,
    model: LLMProfileID?,
  ): TasksChatFunctionResponseMessage {
    // A string that Url cannot parse throws here, before any view is opened or reused.
    val webPreview = createWebPreview(Url(arguments.localAddress))

    // reuse view if there is one
    val tab = lastFocusedView(WebAppViewType) ?: lastShownView(WebAppViewType)
    // Navigation happens only when no web-app view exists; otherwise the existing tab is left
    // unchanged.
    if (tab == null) {
      navigate(
        WebAppViewType,
        webPreview.location,
        ShowOpts(false, false, false, false, true, false, null, null, false, null, false, false, null, lastFocusedWindow()),
      )
    }

    val result = waitForNotNull {
      // Returning null keeps waitForNotNull polling, both while singleOrNull finds no entity and
      // while the entity's state is not final.
      val entity = WebAppPreviewEntity.singleOrNull() ?: return@waitForNotNull null
      entity.takeIf { it.state.isFinal }
    } // wait until the preview reaches a final state

    // isNotBlank treats an empty or whitespace-only error as success, so an error of " " still
    // yields the success message.
    return if (result.error.isNotBlank()) {
      FunctionResponse("Error while opening web page:\n${result.error}")
    } else {
      FunctionResponse("Successfully opened web page")
    }
  }

  override fun create(arguments: Arguments) =
    ChatMessageChunk.Function.PersistentProgress(
      "Opening preview…\n${arguments.localAddress}",
      progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default,
    )
}

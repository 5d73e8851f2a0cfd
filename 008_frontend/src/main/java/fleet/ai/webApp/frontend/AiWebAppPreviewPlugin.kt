/*
 * Contributes a web app preview to the AI chat when the plugin loads: a view, chat tools, system
 * prompt text, an external chat command and a worker. The tool list and the prompt text read
 * WebAppPreviewEntity inside their lambdas, so what they offer depends on whether a preview entity
 * exists. The command depends on the local address of the workspace's running app.
 */
package fleet.ai.webApp.frontend

import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.registerAiTools
import fleet.ai.frontend.api.registerExternalCommands
import fleet.ai.frontend.api.registerSystemPrompt
import fleet.ai.frontend.api.workspace.WorkspaceInfoEntity
import fleet.ai.webApp.frontend.tools.ChatGetWebPageInfo
import fleet.ai.webApp.frontend.tools.ChatOpenWebAppTool
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class AiWebAppPreviewPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = AiWebAppPreviewPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerWebAppView()
    registerTools()
    registerSystemPrompt()
    registerPreviewCommands()
    // Only the worker receives pluginScope, so its work is bound to the plugin's lifetime.
    registerWebAppPreviewWorker(pluginScope)
  }

  private fun ContributionScope.registerTools() {
    registerAiTools {
      // the page info tool is only offered while a preview is running
      listOfNotNull(
        ChatOpenWebAppTool,
        ChatGetWebPageInfo.takeIf { WebAppPreviewEntity.singleOrNull() != null })
    }
  }

  private fun ContributionScope.registerPreviewCommands() {
    registerExternalCommands {
      // singleOrNull gives null for zero or several workspace info entities, and then no command
      // is offered.
      val appInfo = WorkspaceInfoEntity.all().singleOrNull()
      val localAddress = appInfo?.info?.runApp?.localAddress.orEmpty()
      // A null runApp turns into an empty string through orEmpty, so no run address means an empty
      // command list.
      if (localAddress.isNotBlank()) {
        listOf(
          AiChatCommand.External(
            "App Show Preview",
            "/app_show_preview",
            {
              // The user sees this short text, while the model gets the longer instruction built
              // below, which names the tool and the address.
              val visibleContent = "Open web application preview"
              val llmContent = buildString {
                append("Open web application preview")
                append(" using ")
                append(ChatOpenWebAppTool.name)
                append(" tool on ")
                append(localAddress)
                append(" or ")
              }
              // The pair holds the message sent to the model first and the Markdown shown in the
              // chat second.
              AiChatUserMessage(llmContent) to
                  MessagePresentation.Text.Markdown(visibleContent)
            }
          )
        )
      }
      else {
        emptyList()
      }
    }
  }

  private fun ContributionScope.registerSystemPrompt() {
    registerSystemPrompt {
      buildString {
        // Text is added only when exactly one preview entity exists; otherwise this prompt part is
        // an empty string.
        WebAppPreviewEntity.singleOrNull()?.let { webAppPreviewEntity ->
          appendLine()
          appendLine("Already running web app preview:")
          appendLine(webAppPreviewEntity.location.url)
        }
      }
    }
  }
}

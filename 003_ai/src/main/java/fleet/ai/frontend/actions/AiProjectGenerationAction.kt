/*
 * Runs an AI agent that generates a project from the chat history and streams its state into one
 * new visible chat message. Once a cloud configuration value is available, it becomes the active
 * configuration. An AiProjectCreateAgent is then built with the chat uid as its session id. On
 * each agent update, the message's chunks are rebuilt so they hold exactly one
 * ProjectTemplateChunk. That chunk carries the current project and the button and text options
 * derived from the agent state.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.frontend.api.agent.common.toChatMessageMeta
import fleet.ai.frontend.api.agent.project.AiProjectCreateAgent
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk.ProjectTemplateChunk
import fleet.ai.frontend.api.internal.ChatMessageUpdate
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.api.internal.requestWithProgress
import fleet.ai.frontend.api.internal.updateMessageWithNewChunk
import fleet.ai.frontend.api.internal.withNewVisibleMessage
import fleet.ai.frontend.api.valueOrNull
import fleet.common.ai.AiProject
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull

/**
 * The whole run sits inside requestWithProgress for this tab, and the reply goes into a message
 * that withNewVisibleMessage creates in the tab's chat.
 */
suspend fun generateWorkspace(pluginScope: PluginScope, aiTab: AiAssistantTabEntity, history: List<LLMChatMessage>) {
  requestWithProgress(pluginScope, aiTab) {
    withNewVisibleMessage(aiTab.chat) { msg ->
      val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
      withActiveGrazieConfiguration(configuration) { activeConfiguration ->
        val agent = AiProjectCreateAgent(
          token = activeConfiguration,
          sessionId = aiTab.chat.uid,
          reporter = AiReports.Project,
        )

        agent.run(
          history,
          callback = object : AiAgentClient.Callback<AiProject> {
            // Called for every agent state, including in-progress ones, so the template chunk is
            // replaced repeatedly as generation advances.
            override suspend fun onUpdate(state: AiAgentState<AiProject>) {
              val project = state.data
              // Text is added only on completion: every in-progress update passes an empty
              // description, so the message text stays unchanged until the Completed state appends
              // the project's description.
              val description = if (state is AiAgentState.Completed) with(AiProjectGeneration) { project.description().toString() } else ""
              // The tab's waiting check is passed as a function reference, so createOptions
              // evaluates it only when the state is InProgress and no secondary text is given.
              updateMessageWithNewChunk(description, msg) { update ->
                val chunks = update.message.chunkedContent ?: emptyList()
                // Keep a single project template chunk reflecting the latest agent state
                ChatMessageUpdate(
                  chunks = chunks.filterNot { it is ProjectTemplateChunk } + ProjectTemplateChunk(
                    value = project,
                    options = createOptions(state, aiTab::isWaitingForResponse)
                  ),
                  meta = state.toChatMessageMeta(renderWithContent = true),
                )
              }
            }
          })
      }
    }
  }
}

/**
 * For the info text, a non-blank secondaryText wins. Otherwise "Generation stopped" is shown only when
 * the state is still InProgress but the tab no longer waits for a response. Otherwise it is empty.
 * The Docker and create buttons and the hint appear only for Completed.
 */
private fun createOptions(
  state: AiAgentState<AiProject>,
  waitingForResponse: () -> Boolean,
  secondaryText: String? = null,
) = ProjectTemplateChunk.Options(
  finished = state is AiAgentState.Completed,
  allowFileProgress = state is AiAgentState.InProgress,
  allowCreateInDockerButton = state is AiAgentState.Completed,
  allowCreateButton = state is AiAgentState.Completed,
  allowHintText = state is AiAgentState.Completed,
  infoText = secondaryText
    .takeIf { !it.isNullOrBlank() }
    ?: "Generation stopped".takeIf { state is AiAgentState.InProgress && !waitingForResponse() }
    ?: "",
)

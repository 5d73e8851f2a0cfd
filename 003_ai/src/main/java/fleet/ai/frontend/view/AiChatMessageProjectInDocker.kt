/*
 * Shows a chunk reporting a newly created Docker container, with a button that opens the workspace
 * in it. The open action is built first from the chunk's project, directory, devcontainer and
 * Dockerfile. If no action can be built, the function returns early and nothing is drawn.
 * Otherwise the message names the container and image in semibold, followed by the button.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.actions.isDockerAvailable
import fleet.ai.frontend.actions.openWorkspaceInDockerAction
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.primaryButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import elnovia.model.performAction

@Composable
fun ColumnScope.renderAiProjectInDockerChunk(
  aiTab: AiAssistantTabEntity,
  message: ChatComponentEntity,
  chunk: ChatMessageChunk.ProjectInDockerChunk
) {
  val openWorkspaceInDockerAction =
    openWorkspaceInDockerAction(
      localPluginScope.current,
      chunk.project,
      chunk.projectDir,
      chunk.devcontainer,
      chunk.dockerfile
    ) ?: return
  UiText(
    text = buildThemedAnnotatedString {
      text("Docker container ")
      text(chunk.containerName, TextStyleKeys.defaultSemiBold)
      text(" successfully created. It is based on the image ")
      text(chunk.imageName, TextStyleKeys.defaultSemiBold)
    },
    style = TextStyleKeys.defaultMultiline,
    paragraphStyle = NoriaParagraphStyle.multiline
  )
  Spacer(Modifier.size(8.dp))
  // The button is disabled while the tab awaits a response or Docker is unavailable. A disabled
  // reason is given only for the missing Docker case. Clicking runs the action through the current
  // action context.
  Button(
    modifier = Modifier,
    text = "Open Workspace in Docker",
    icon = IconKeys.docker,
    enabled = !aiTab.isWaitingForResponse && isDockerAvailable(),
    disabledReason = if (isDockerAvailable()) null else "Docker Plugin is Unavailable",
    style = primaryButtonStyle(),
    handler = { performAction(actionContext, openWorkspaceInDockerAction) }
  )
}

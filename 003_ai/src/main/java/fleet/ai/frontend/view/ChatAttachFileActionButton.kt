package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.attachFileAction
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.ElnoviaContext
import elnovia.ui.core.contextActions

/**
 * The button that uploads a file from the computer into the chat's context: it offers the chat's
 * attach-file action and performs it.
 */
@Composable
internal fun ElnoviaContext.ChatAttachFileActionButton(chat: AiChatEntity) {
  Box(modifier = Modifier.contextActions(attachFileAction(chat))) {
    ActionGhostButton(
      action = AiActionIds.attachFile,
      icon = IconKeys.SimulationTypes.desktopPhysical,
      tooltipText = "Upload Attachment From Computer...",
    )
  }
}

/*
 * Composables for the chat's status area: a Regenerate Response button and a banner for
 * authentication errors. The button shows only when the chat's last payload component holds an
 * assistant message, the regenerate feature flag is on, and the tab's chat type is Tasks, LLM or
 * UnitTestGeneration. Clicking it first logs a regenerate report for the chat's uid, then sends a
 * Regenerate command through the tab's send channel. The banner shows the error message and, when
 * the error carries a fix, one action button for it.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatPayloadComponentEntity
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.settings.AiFeature
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.banner.Banner
import fleet.compose.theme.components.banner.BannerStyle
import fleet.compose.theme.ui.smallShadow
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.actionButton
import fleet.navigation.frontend.api.AiChatType
import elnovia.ElnoviaContext

@Composable
internal fun ElnoviaContext.chatStatusButton(assistantTabEntity: AiAssistantTabEntity) {
    // Renders nothing before the first payload component exists, or when the last one's message is
    // not from the assistant.
    if (assistantTabEntity.getLastChatMessage() == null) return
    if (!AiFeature.Chat.showRegenerateButton.isEnabled()) return
    // Any other chat type renders nothing.
    when (assistantTabEntity.chatType) {
        AiChatType.Tasks, AiChatType.LLM, AiChatType.UnitTestGeneration -> {
            if (AiFeature.Chat.showRegenerateButton.isEnabled()) {
                // The tab entity is checked again with takeIfExists at click time. If the tab is
                // gone or has no send channel, the command is dropped, and the report is still
                // logged. The result of trySend is ignored.
                Button(
                    label = "Regenerate Response",
                    icon = IconKeys.reload,
                    style = aiButtonStyle(),
                    onClick = {
                        AiReports.Chat(assistantTabEntity.chat.source).logRegenerate(assistantTabEntity.chat.uid)
                        assistantTabEntity.takeIfExists()?.sendChannel?.trySend(AiChatCommand.Regenerate)
                    }
                )
            }
        }
        else -> {
        }
    }
}

@Composable
internal fun ElnoviaContext.notificationPlaque(error: AiAuthenticationError) {
    Banner(
        message = error.message,
        style = BannerStyle.AI,
        modifier = Modifier.smallShadow(RoundedCornerShape(6.dp)),
        buttons = {
            error.fix?.let {
                // The tooltip falls back to the fix's text when the fix has no description. When
                // there is no fix, the banner has no buttons.
                actionButton(
                    requestedTrigger = it.trigger,
                    text = it.text,
                    tip = it.description ?: it.text,
                    style = aiButtonStyle(),
                )
            }
        }
    )
}

// The message of the last payload component in the chat, if it came from the assistant.
private fun AiAssistantTabEntity.getLastChatMessage(): AiChatAssistantMessage? {
    // Only the last ChatPayloadComponentEntity counts, so an earlier assistant message is ignored
    // when a later component holds another message type.
    return chat.messages()
        .filterIsInstance<ChatPayloadComponentEntity>()
        .lastOrNull()
        ?.message as? AiChatAssistantMessage
}

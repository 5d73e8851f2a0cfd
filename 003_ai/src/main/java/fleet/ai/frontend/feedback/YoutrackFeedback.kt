/*
 * Shows positive and negative feedback buttons under the latest assistant reply in an AI chat tab
 * and turns a click into an issue-filing flow. FeedbackButtons looks up the tab's send entity and
 * the feedback entity linked to it. Each button highlights itself when that stored feedback
 * matches its own. A click works out the new state, and toggleFeedbackSend replaces the tab's
 * custom send with one whose action calls sendFeedback. sendFeedback copies the chat to the
 * clipboard, asks a cheap model for a title and opens a prefilled new-issue URL.
 */
package fleet.ai.frontend.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.jetbrains.rhizomedb.entity
import fleet.ai.common.ext.ellipsise
import fleet.ai.common.prompt
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.user
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.ai.frontend.api.internal.customSend
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.view.ChatMessageOwner
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import io.ktor.http.encodeURLParameter
import elnovia.ElnoviaContext
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.setText
import elnovia.windowManagement.extensions.windowManager

@Composable
fun ElnoviaContext.FeedbackButtons(
  aiTab: AiAssistantTabEntity,
  isLastMessage: Boolean,
  isHovered: Boolean,
  owner: ChatMessageOwner,
) {
  // Two reverse lookups: the send entity whose ChatTabAttr is this tab, then the feedback entity
  // whose ChatSendAttr is that send; the result is null if either is absent.
  val feedback = entity(AiChatSendEntity.ChatTabAttr, aiTab)?.let { chatSend ->
    entity(AiChatFeedbackEntity.ChatSendAttr, chatSend)
  }
  val pluginScope = LocalPluginScope.current
  // Buttons appear only under the final assistant message, and only while no reply is pending.
  if (isLastMessage && owner == ChatMessageOwner.Assistant && !aiTab.isWaitingForResponse) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.End,
    ) {
      FeedbackButton(Feedback.Positive, isHovered, feedback, pluginScope, aiTab)
      FeedbackButton(Feedback.Negative, isHovered, feedback, pluginScope, aiTab)
    }
  }
}

@Composable
private fun RowScope.FeedbackButton(
  feedback: Feedback,
  isHovered: Boolean,
  feedbackEntity: AiChatFeedbackEntity?,
  pluginScope: PluginScope,
  aiTab: AiAssistantTabEntity,
) {
  val currentState = feedbackEntity?.feedback
  val toggled = currentState == feedback
  // The icon colour is overridden only when this button matches the stored feedback; null keeps
  // the default ghost palette.
  val colorOverrides = if (toggled) {
    mapOf("icon" to getTheme()[feedback.iconColor])
  }
  else {
    null
  }
  // Buttons that are not selected fade to 0.2 alpha unless the message is hovered.
  GhostButton(
    icon = feedback.iconKey,
    modifier = Modifier
      .tooltip(content = tooltip(feedback))
      .alpha(if (isHovered || toggled) 1f else 0.2f),
    style = ghostButtonStyle().let { it.copy(decorations = it.decorations.copy(palette = colorOverrides)) },
  ) {
    // Clicking the selected button clears it, and clicking the other one switches to it. With no
    // custom send on the tab, the click always sets its feedback. Example: stored Positive and a
    // Positive click give null if a send exists, but Positive if none does.
    val newState = when {
      aiTab.customSend() == null -> feedback
      feedback != currentState -> feedback
      else -> null
    }
    toggleFeedbackSend(pluginScope, aiTab, newState)
  }
}

private fun tooltip(feedback: Feedback): ElnoviaContext.() -> Unit = {
  UiText(
    text = feedback.tooltip,
    color = getTheme()[ThemeKeys.tooltipTextPrimary],
    paragraphStyle = NoriaParagraphStyle.oneLine,
  )
}

private fun toggleFeedbackSend(pluginScope: PluginScope, aiTab: AiAssistantTabEntity, feedback: Feedback?) {
  // The existing custom send is deleted first, so the new one replaces it instead of sitting
  // beside it.
  pluginScope.changeAsync {
    aiTab.customSend()?.let { delete(it) }

    if (feedback != null) {
      // The last lambda is the send action; it passes its string on to sendFeedback.
      val send = AiChatSendEntity(
        aiTab,
        feedback.description,
        feedback.inputBorderColor,
        "Create YT Issue".ellipsise(),
        { feedback.sendButtonColor(this) },
        { shortDescription -> sendFeedback(shortDescription, aiTab, feedback) },
      )
      // Links the feedback to the send, which is the link FeedbackButtons reads back.
      new(AiChatFeedbackEntity) {
        it[AiChatFeedbackEntity.ChatSendAttr] = send
        it[AiChatFeedbackEntity.FeedbackAttr] = feedback
      }
    }
  }
}

internal suspend fun sendFeedback(shortDescription: String, aiTab: AiAssistantTabEntity, feedback: Feedback) {
  val chatDescription = buildChatDescription(aiTab, shortDescription)
  // The clipboard text holds the conversation first and then the system prompt, separated by a
  // newline.
  val chatHistory = buildString {
    appendUndercat("Conversation", chatDescription.conversation)
    append('\n')
    appendUndercat("System prompt", chatDescription.systemPrompt)
  }
  val windowManager = windowManager()
  // The clipboard is filled before the model call, so the history is already copied even if the
  // title request fails.
  windowManager.clipboard.setText(chatHistory)
  change {
    createSimpleNotificationWithText(
      this,
      commonCategory,
      "Chat history copied to clipboard",
      NotificationIcon.info,
      "Please, add it to the issue description",
    )
  }
  val titlePrompt = prompt(cheapActionModelId, "Short issue description") {
    user("Provide short title (5 words max) for the issue by user feedback (${feedback.name}):\n$shortDescription")
  }
  // If the request fails, the user's text becomes the title. trim strips quotes and brackets only
  // at the ends, so "[Fix crash]" becomes Fix crash.
  val title = requestLlmSync(titlePrompt).getOrNull()?.trim { it in "\"'][()" } ?: shortDescription
  windowManager.openUrl(youtrackUrl(title, chatDescription.info, chatDescription.tags, feedback))
}

/**
 * Each tag becomes its own repeated c=tag+ parameter. Only the description and summary are
 * URL-encoded; the tags are appended as they are.
 */
private fun youtrackUrl(summary: String, description: String, tags: List<String>, feedback: Feedback): String {
  val baseUrl = "https://youtrack.example/newIssue"
  return buildString {
    append(baseUrl)
    append("?project=AIR")
    append("&c=Type+Usability+Problem")
    append("&c=Subsystem+LLM")
    tags.forEach { tag ->
      append("&c=tag+$tag")
    }
    append("&c=tag+${feedback.tag}")
    append("&c=relates+to+AIR-177")
    append("&description=").append(description.encodeURLParameter())
    append("&summary=").append(summary.encodeURLParameter())
  }
}

/*
 * Renders chat messages for an assistant tab as rounded bubbles. renderMessageEntity checks
 * whether the entity is the tab's edited message and wraps the message column in MessageBubble.
 * MessageBubble tracks hover through an interaction source and picks its background and border
 * from an owner-specific color set, with edited taking priority over hovered. The smaller helpers
 * draw progress text with a stop button, info lines and a regenerate button, reading theme colors
 * on each composition.
 */
package fleet.ai.frontend.view

import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.ChatCommitWidgetEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.editedMessage
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.ai.aiLargeSquareButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.components.buttonStyle
import fleet.frontend.localPluginScope
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.remember

val internalPadding = 12.dp

/**
 * Only an AiChatUserMessage counts as the user's. Any other message, including null, since an
 * is-check on null fails, is treated as the assistant's.
 */
internal val ChatMessageEntity.owner: ChatMessageOwner
  get() = when (message) {
    is AiChatUserMessage -> ChatMessageOwner.User
    else -> ChatMessageOwner.Assistant
  }

/**
 * Uses the same ownership rule as ChatMessageEntity.owner, so commit widgets and messages line up
 * in the same bubbles.
 */
internal val ChatCommitWidgetEntity.owner: ChatMessageOwner
  get() = when(message) {
    is AiChatUserMessage -> ChatMessageOwner.User
    else -> ChatMessageOwner.Assistant
  }

@Composable
internal fun ColumnScope.renderMessageEntity(
  aiTab: AiAssistantTabEntity,
  messageEntity: ChatComponentEntity,
  owner: ChatMessageOwner,
  content: List<ChatMessageChunk>,
  meta: ChatMessageMeta?,
  hasSingleAssistantMessage: Boolean,
  isLastMessage: Boolean,
) {
  // When nothing is being edited, the safe call yields null, which never equals the non-null
  // messageEntity, so the result is false.
  val isBeingEdited = aiTab.editedMessage()?.message == messageEntity

  MessageBubble(owner, isBeingEdited) { isHovered ->
    Column {
      // The builder is called with all message data and then invoked with the Column's receiver,
      // so the bubble's hover flag reaches the message content.
      RenderMessageEntityColumn(
        content = content,
        messageEntity = messageEntity,
        aiTab = aiTab,
        isLastMessage = isLastMessage,
        meta = meta,
        isHovered = isHovered,
        owner = owner,
        hasSingleAssistantMessage = hasSingleAssistantMessage
      )(this)
    }
  }
}

@Composable
internal fun ElnoviaContext.renderProgress(meta: ChatMessageMeta.InProgress) {
  // The plugin scope is read during composition because the click handler runs later, outside
  // composition, and needs a coroutine scope to call the cancel callback.
  val plugin = getCurrent(localPluginScope)

  Column {
    renderProgressText(meta.progressText)

    if (meta.cancel != null) {
      Spacer(Modifier.size(8.dp))
      Row {
        Button(
          text = "Stop generation",
          onClick = {
            plugin.launch {
              // meta.cancel is read again when the coroutine runs, so the safe call skips the call
              // if it is null by then.
              meta.cancel?.invoke()
            }
          },
        )
      }
    }
  }
}

@Composable
fun ColumnScope.MessageBubble(
  owner: ChatMessageOwner,
  isEdited: Boolean = false,
  block: @Composable ElnoviaContext.(isHovered: Boolean) -> Unit,
) {
  val isUserMessage = owner == ChatMessageOwner.User

  val bubbleRadius = 6.dp
  // User bubbles keep a 40dp gap at the start. With CenterEnd alignment below, this pushes them to
  // the right and narrows them.
  val startPadding = if (isUserMessage) 40.dp else 0.dp

  val colors = if (isUserMessage) userMessageColors() else aiMessageColors()

  // Remembering the source keeps the same hover tracker across recompositions, so the hover state
  // is not lost.
  val interactionSource = remember { MutableInteractionSource() }

  val isHovered by interactionSource.noriaCollectIsHoveredAsState()

  // Edited wins over hovered. For an edited, hovered user bubble the result is backgroundEdited;
  // for an assistant bubble, the edited value equals the default.
  val background = when {
    isEdited -> colors.backgroundEdited
    isHovered -> colors.backgroundHovered
    else -> colors.backgroundDefault
  }
  val border = when {
    isEdited -> colors.borderEdited
    isHovered -> colors.borderHovered
    else -> colors.borderDefault
  }

  Box(Modifier.padding(start = 8.dp, end = 8.dp, top = 16.dp).fillMaxWidth(),
    contentAlignment = if (isUserMessage) Alignment.CenterEnd else Alignment.CenterStart,
  ) {
    // Padding comes before hoverable, so the 40dp gap is outside the hover area and outside the
    // painted bubble. The final 8dp is spacing inside the border.
    Box(modifier = Modifier.padding(start = startPadding)
      .hoverable(interactionSource)
      .background(background, RoundedCornerShape(bubbleRadius))
      .border(1.dp, border, RoundedCornerShape(bubbleRadius))
      .padding(8.dp)
    ) {
      block(isHovered)
    }
  }
}

@Composable
internal fun ColumnScope.GenerationStopped(text: String) {
  Spacer(Modifier.size(4.dp))
  InfoText(text)
  Spacer(Modifier.size(8.dp))
  Row {
    // Full-size labeled button that is always enabled, since waitingForResponse is false.
    RegenerateButton(false, false)
  }
}

@Composable
fun ColumnScope.InfoText(text: String) {
  // This spacer adds to the caller's own spacing. In GenerationStopped, 4dp plus 8dp leaves 12dp
  // above the text.
  Spacer(Modifier.size(8.dp))
  Row(verticalAlignment = Alignment.CenterVertically) {
    Icon(
      IconKeys.infoOutline,
      DpSize(14.dp, 14.dp),
      colors = mapOf("icon" to getTheme()[ThemeKeys.textTertiary]),
    )

    Spacer(Modifier.width(4.dp))

    UiText(
      text,
      color = getTheme()[ThemeKeys.textTertiary],
      modifier = Modifier.nonFocusable(),
      style = NoriaParagraphStyle.multiline,
    )
  }
}

@Composable
internal fun RowScope.RegenerateButton(small: Boolean, waitingForResponse: Boolean) {
  // small picks the square icon-only style. Both forms take their minimum width from the same
  // style they pass, and both are disabled while a response is pending.
  if (small) {
    Button(
      leadingIcon = IconKeys.reload,
      enabled = !waitingForResponse,
      modifier = Modifier.widthIn(min = aiLargeSquareButtonStyle().decorations.minWidth),
      style = aiLargeSquareButtonStyle(),
      onClick = RegenerateButtonHandler1,
    )
  } else {
    Button(
      text = "Regenerate",
      enabled = !waitingForResponse,
      modifier = Modifier.widthIn(min = buttonStyle().decorations.minWidth),
      style = buttonStyle(),
      onClick = RegenerateButtonHandler2,
    )
  }
}

/**
 * Because the edited entries repeat the defaults, assistant bubbles change appearance only on
 * hover.
 */
@Composable
fun ElnoviaContext.aiMessageColors(): ChatMessageColors = ChatMessageColors(
  getTheme()[ThemeKeys.chatMessageAiBackgroundDefault],
  getTheme()[ThemeKeys.chatMessageAiBackgroundHovered],
  // the edited state reuses the default colors
  getTheme()[ThemeKeys.chatMessageAiBackgroundDefault],
  getTheme()[ThemeKeys.chatMessageAiBorderDefault],
  getTheme()[ThemeKeys.chatMessageAiBorderHovered],
  getTheme()[ThemeKeys.chatMessageAiBorderDefault],
)

/**
 * Unlike the assistant set, user messages have their own edited colors, so an edited message
 * stands out even when it is not hovered.
 */
@Composable
fun ElnoviaContext.userMessageColors(): ChatMessageColors = ChatMessageColors(
  getTheme()[ThemeKeys.chatMessageUserBackgroundDefault],
  getTheme()[ThemeKeys.chatMessageUserBackgroundHovered],
  getTheme()[ThemeKeys.chatMessageUserBackgroundEdited],
  getTheme()[ThemeKeys.chatMessageUserBorderDefault],
  getTheme()[ThemeKeys.chatMessageUserBorderHovered],
  getTheme()[ThemeKeys.chatMessageUserBorderEdited],
)

@Composable
fun ElnoviaContext.hoverableModifier(): Modifier {
  // Each call site remembers its own source, so the returned modifier must be applied to the
  // element for its hover state to change.
  val interactionSource = remember { MutableInteractionSource() }

  val isHovered by interactionSource.noriaCollectIsHoveredAsState()

  val modifier = Modifier.hoverable(interactionSource)
  // highlight the hovered item with a translucent list-item background
  return if (isHovered) {
    // The highlight is added after hoverable in the chain and uses the list hover color at half
    // alpha.
    modifier.background(
      getTheme()[ThemeKeys.listItemBackgroundHovered].applyAlpha(0.5f),
      RoundedCornerShape(4.dp),
    )
  } else {
    modifier
  }
}

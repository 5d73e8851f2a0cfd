/*
 * Lays out the AI assistant tool window: a width-capped chat column holding the message list, the
 * patched files, the input and an optional feedback link, with the scroll bar drawn outside the
 * cap. One durable scroll model per tab is kept, together with an inverted view of it. The message
 * list, mouse wheel and scroll bar use the inverted view, while the status area and the
 * scroll-to-bottom check read the plain model. Messages from a workspace restore point onward are
 * drawn dimmed and ignore clicks. The file also holds the restore-point and restore-result rows,
 * the hover-animated scroll-to-bottom button and the authentication error banner.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.VectorConverter
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.noriaAnimateValue
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.gestures.LocalScrollConfig
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.getRequired

import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.toError
import fleet.ai.frontend.api.emptyState
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatRole
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatCommitWidgetEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.ChatTextWidgetEntity
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.localHistory.AiChatRestoreState
import fleet.ai.frontend.localHistory.AiEditSnapshot
import fleet.ai.frontend.patcher.AiPatchSessionEntity
import fleet.ai.frontend.patcher.getPatchSession
import fleet.ai.frontend.settings.AiFeature
import fleet.common.ai.AiFeatureCommon
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.scrollBarOptions
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.ai.AiChatGlobalSettings
import fleet.frontend.ui.db.durableMutableState
import fleet.util.formatTimestamp
import fleet.util.utcSeconds

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.scope
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.DragDirection
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.invertedScroll
import elnovia.ui.components.scroll
import elnovia.ui.core.FadeOptions
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.core.defaultScrollModel
import androidx.compose.runtime.getValue
import elnovia.ui.core.focusData
import elnovia.ui.core.mouseWheelInput
import elnovia.ui.core.testData
import elnovia.ui.layout.OverlayHost

import org.jetbrains.skia.Point
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import elnovia.model.Propagate
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.banner.Banner
import fleet.compose.theme.components.banner.BannerStyle
import fleet.compose.theme.components.modifiers.clickable
import fleet.frontend.ui.components.actionButton
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.internal.AiChatEntity

@Composable
fun ElnoviaContext.aiAssistantTool(tab: AiAssistantTabEntity) {
  val focusRequester = remember { FocusRequester() }
  val patchSession = tab.chat.getPatchSession()
  // The model is stored per tab under a key that includes the tab's entity id, so each tab keeps
  // its own scroll position across recompositions.
  val scrollModel = durableMutableState(tab, "ai assistant tab scroll state: ${tab.eid}") {
    defaultScrollModel()
  }

  // Derived from the durable model, so the list, the wheel handler and the scroll bar all move one
  // position.
  val invertedScrollModel = invertedScroll(scrollModel)

  BoxWithConstraints(propagateMinConstraints = true) {
    // The input floats only when there is room beyond the 620dp column; ChatMainColumn then adds
    // 8dp under it.
    val isFloatingTextInput = maxWidth > chatMaxWidth
    // Modifier order matters: the wheel handler and focus data are attached before
    // wrapContentWidth and widthIn, so the column is centred and capped at chatMaxWidth, and the
    // 6dp side padding is applied inside that cap.
    OverlayHost(
      AiAssistantOverlayHostKey,
      Modifier
        .defaultFocusOnEnter(focusRequester)
        .mouseWheelInput(LocalScrollConfig.current, onScroll = MouseWheelScrollHandler(invertedScrollModel))
        .wrapContentWidth(align = Alignment.CenterHorizontally)
        .widthIn(max = chatMaxWidth)
        .focusData { tab.changeState((tab.state as? AiAssistantTabState.Chat)?.copy(neverChange = true) ?: AiAssistantTabState.defaults()) }
        .testData(AiChatTestKeys.toolAppeared, Unit)
        .padding(horizontal = 6.dp)
    ) {
      AiAssistantOverlayContent(
        tab,
        focusRequester,
        patchSession,
        scrollModel,
        invertedScrollModel,
        isFloatingTextInput
      )(this)
    }
    // A sibling of the overlay host inside BoxWithConstraints, so the bar sits against the full
    // width rather than inside the capped column.
    ScrollBar(invertedScrollModel, scrollBarOptions(DragDirection.VERTICAL))
  }
}

@Composable
internal fun ColumnScope.ChatMainColumn(
  tab: AiAssistantTabEntity,
  patchSession: AiPatchSessionEntity?,
  inputFocus: FocusRequester,
  scrollModel: MutableState<ScrollState>,
  invertedScrollModel: MutableState<ScrollState>,
  isFloatingTextInput: Boolean,
) {
  aiChatMessageList(
    scrollModel = scrollModel,
    invertedScrollModel = invertedScrollModel,
    assistantTabEntity = tab
  )
  // The in-progress flag comes from whether the tab is still waiting for a response.
  aiChatPatchedFiles(patchSession, isInProgress = tab.isWaitingForResponse)
  // The chat type's empty state decides whether any input is shown; when it is, the airEnabled
  // flag picks one of the two inputs.
  if (tab.chatType.emptyState.inputVisible) {
    if (AiFeatureCommon.airEnabled) {
      aiChatInput(
        tab = tab,
        inputFocusRequester = inputFocus,
        modifier = Modifier
          .padding(
            bottom = if (isFloatingTextInput) 8.dp else 0.dp
          )
      )
    }
    else {
      fleetAiChatInput(
        tab = tab,
        inputFocusRequester = inputFocus
      )
    }
  }

  if (AiFeature.Chat.showFeedbackLink.isEnabled) {
    aiChatSendFeedback()
  }
}

/**
 * True only when no AI license is active and the chat has no messages yet.
 */
internal val AiAssistantTabEntity.isLoggedOutState: Boolean get() = !isAiLicenseActive() && chat.messages().isEmpty()

@Composable
fun ColumnScope.aiChatMessageList(
  scrollModel: MutableState<ScrollState>,
  invertedScrollModel: MutableState<ScrollState>,
  assistantTabEntity: AiAssistantTabEntity,
) {
  // This cell is shared: the message list and the status buttons both receive it.
  val scrollToTheEndCommand = state<Unit?> { }

  // The weight gives the list all height left over after the patched files, input and feedback
  // link.
  Box(Modifier.weight(1f), propagateMinConstraints = true) {
    val emptyState = assistantTabEntity.chatType.emptyState
    // With messages the list and status area are shown; with none, the empty state appears once
    // introduced, or always for the new-project template, and otherwise the box stays blank.
    if (assistantTabEntity.chat.messages().isNotEmpty()) {
      messageList(assistantTabEntity, invertedScrollModel, scrollToTheEndCommand)
      statusAndScrollButtons(assistantTabEntity, scrollModel, scrollToTheEndCommand)
    }
    else if (isEmptyStateIntroduced() || emptyState == AiChatEmptyState.NewProjectTemplate) {
      chatEmptyState(assistantTabEntity.chatType.emptyState)
    }
    // The context preview is anchored at the bottom centre over the list whether or not messages
    // exist.
    if (AiFeature.Chat.contextPanel.isEnabled) {
      Box(modifier = Modifier.align(Alignment.BottomCenter), contentAlignment = Alignment.BottomCenter) {
        AiChatContextPreviewBoxContent(this@aiChatMessageList, assistantTabEntity)(this)
      }
    }
  }
}

// Without global settings the empty state counts as already introduced.
private fun isEmptyStateIntroduced(): Boolean {
  return AiChatGlobalSettings.singleOrNull()?.getRequired(AiChatGlobalSettings.emptyStateIntroducedAttr) != false
}

/**
 * Only ChatMessageEntity with the Assistant role counts; agent messages are drawn as the assistant
 * but are not counted here.
 */
private fun ChatComponentEntity.isAssistantMessage() =
  (this is ChatMessageEntity) && message.role == AiChatRole.Assistant

val chatMaxWidth = 620.dp

@Composable
private fun BoxScope.messageList(
  aiTab: AiAssistantTabEntity,
  scrollState: MutableState<ScrollState>,
  scrollToTheEndCommand: StateCell<Unit?>
) {
  // Null when no restore state points at this chat; renderMessageList then dims nothing.
  val chatRestore = entity(AiChatRestoreState.ChatAttr, aiTab.chat)
  // The built-in bar is hidden because aiAssistantTool draws its own ScrollBar on the inverted
  // model; reverseLayout keeps the list anchored at its end.
  scroll(
    direction = ScrollDirection.VERTICAL,
    scrollBarVisibility = ScrollBarVisibility.NEVER_VISIBLE,
    scrollState = scrollState,
    fadeOptions = FadeOptions(
      theme[ThemeKeys.islandBackground],
      PaddingValues(16.dp)
    ),
    reverseLayout = true,
  ) {
    MessageListScrollContent(
      aiTab,
      chatRestore,
      scrollToTheEndCommand
    )(this)
  }
}

@Composable
internal fun ColumnScope.renderMessageList(
  aiTab: AiAssistantTabEntity,
  messages: List<ChatComponentEntity>,
  chatRestore: AiChatRestoreState?,
) {
  // Null means no restore; -1 means the restored message is not in this list, and the check below
  // also dims nothing for it.
  val firstDimmedMessageIndex = chatRestore?.let { messages.indexOf(chatRestore.snapshot.targetMessage) }
  // Indices count hidden messages too. Example: target at index 3 of 6 makes indices 3, 4 and 5
  // dimmed, and a hidden message at the end means no visible message gets isLastMessage.
  messages.forEachIndexed { idx, message ->
    if (!message.hidden) {
      maybeDimmed(firstDimmedMessageIndex != null && firstDimmedMessageIndex >= 0 && idx >= firstDimmedMessageIndex) {
        // True only when exactly one assistant ChatMessageEntity exists; singleOrNull yields null
        // for zero or several.
        val hasSingleAssistantMessage = messages.singleOrNull { it.isAssistantMessage() } != null
        renderMessage(
          message = message,
          aiTab = aiTab,
          hasSingleAssistantMessage = hasSingleAssistantMessage,
          isLastMessage = idx == messages.lastIndex
        )
      }
    }
  }
}

@Composable
private fun ElnoviaContext.maybeDimmed(condition: Boolean, content: ElnoviaContext.() -> Unit) {
  Box {
    // Half alpha shows the messages after the restore point as superseded.
    withModifier(if (condition) Modifier.alpha(0.5f) else Modifier) {
      content()
    }

    // The empty blocker fills the Box and sits above the content, so pointer input to dimmed
    // messages is caught there.
    if (condition) {
      withModifier(Modifier.matchParentSize().mouseBlockerExceptScrollEvents()) { }
    }
  }
}

private fun Modifier.mouseBlockerExceptScrollEvents() =
  pointerInput(Unit) {
    // Keeps the events from also reaching nodes underneath, which is what makes the overlay block
    // clicks.
    shareWithNodesBehind = false
    awaitPointerEventScope {
      // Delegates to the pointer-event-scope function of the same name, which the name says lets
      // scroll events through so the list still scrolls.
      mouseBlockerExceptScrollEvents()
    }
  }

@Composable
private fun ElnoviaContext.WorkspaceRevertedMessage(chatRestore: AiChatRestoreState) {
  val scope = LocalPluginScope.current
  val timestamp = run {
    val createdAt = chatRestore.createdAt
    // Abbreviations are turned off, so the time is written out in full.
    createdAt.utcSeconds().formatTimestamp(abbreviationsEnabled = false)
  }
  Column(Modifier.padding(8.dp)) {
    UiText(
      buildAnnotatedString {
        append("Your workspace was successfully restored from snapshot taken at ")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
          append(timestamp)
        }
        append(".")
      },
      styleKey = TextStyleKeys.default,
      paragraphStyle = NoriaParagraphStyle.multiline,
      modifier = Modifier.padding(start = 8.dp)
    )
    Spacer(Modifier.height(12.dp))
    Row(
      modifier = Modifier
        .padding(start = 8.dp),
    ) {
      WorkspaceRevertedMessageButtons(scope, chatRestore)(this)
    }
  }
}

@Composable
internal fun ElnoviaContext.MaybeRestoreButton(message: ChatComponentEntity) {
  // A button is drawn only if some snapshot names this message as its target; otherwise nothing is
  // emitted.
  entity(AiEditSnapshot.TargetMessageEntityAttr, message)?.let { snapshot ->
    RestoreButton(snapshot)
  }
}

@Composable
private fun ElnoviaContext.RestoreButton(snapshot: AiEditSnapshot) {
  val scope = LocalPluginScope.current
  Row(
    modifier = Modifier
      .padding(8.dp, 4.dp)
      .fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(8.dp)
  ) {
    // Two separators of equal weight split the leftover width, centring the buttons between two
    // lines.
    HorizontalSeparator(modifier = Modifier.weight(1f))
    Row(
      modifier = Modifier
        .padding(horizontal = 8.dp)
    ) {
      RestoreButtonRow(scope, snapshot)(this)
    }
    HorizontalSeparator(modifier = Modifier.weight(1f))
  }
}

@Composable
private fun ColumnScope.renderMessage(
  message: ChatComponentEntity,
  aiTab: AiAssistantTabEntity,
  hasSingleAssistantMessage: Boolean,
  isLastMessage: Boolean,
) {
  // Keying the scope by message time keeps each message's state tied to that message when the list
  // changes.
  scope(message.time) {
    when (message) {
      is ChatMessageEntity -> renderMessageEntity(
        aiTab,
        message,
        message.owner,
        message.chunkedContent ?: emptyList(),
        message.meta,
        hasSingleAssistantMessage,
        isLastMessage,
      )
      is ChatAgentMessageEntity -> renderMessageEntity(
        aiTab,
        message,
        ChatMessageOwner.Assistant,
        message.chunkedContent ?: emptyList(),
        message.meta,
        hasSingleAssistantMessage,
        isLastMessage,
      )
      is ChatCommitWidgetEntity -> {
        MessageBubble(
          owner = message.owner,
        ) { _ ->
          renderCommitWidgetEntity(
            oidsStr = message.oids,
            repositoryRoot = message.repositoryRoot,
            meta = message.meta
          )
        }
      }
      is ChatTextWidgetEntity -> {
        // Text widgets are drawn without a message bubble, unlike commit widgets.
        renderTextWidgetEntity(message.content)
      }
    }
  }
}

@Composable
private fun BoxScope.statusAndScrollButtons(
  tabEntity: AiAssistantTabEntity,
  scrollModel: MutableState<ScrollState>,
  scrollToTheEndCommand: StateCell<Unit?>
) {

  val error = obtainAiCloudAuthenticationStatus().toError()
  // The error banner wins; the status buttons only appear when neither the context panel nor air
  // is enabled, otherwise nothing is drawn.
  if (error != null) { // error is the highest priority
    Box(Modifier.matchParentSize()) {
      Box(
        Modifier
          .align(Alignment.BottomCenter)
          .padding(vertical = 8.dp)
          .padding(horizontal = 12.dp),
        contentAlignment = Alignment.BottomCenter
      ) {
        aiAuthenticationErrorBox(error)
      }
    }
  }
  else if (!AiFeature.Chat.contextPanel.isEnabled && !AiFeatureCommon.airEnabled) {
    Box(Modifier.matchParentSize(), contentAlignment = Alignment.BottomCenter) {
      boundary {
        StatusAndScrollButtonsBoundary(scrollModel, scrollToTheEndCommand)(this)
      }
    }
  }
}

internal fun ScrollState.shouldShowScrollToBottom(): Boolean {
  // With no measured size the button stays hidden.
  val scrollSize = scrollSize ?: return false
  // Shown once the offset passes half the content height: with height 1000, y = 600 shows it and y
  // = 400 does not.
  return position.y > scrollSize.height / 2
}

@Composable
internal fun ElnoviaContext.ScrollToBottom(
  modifier: Modifier = Modifier,
  onClick: ClosureContext.() -> Unit = {},
) {
  boundary {
    val interactionSource = remember { MutableInteractionSource() }
    // A single hover-driven transition feeds the three animations below, so the ratio and both
    // colours change together.
    val scrollToButtonTransition = updateTransition(interactionSource.noriaCollectIsHoveredAsState(this).value)
    val gradient2HeightRatio by scrollToButtonTransition.noriaAnimateFloat(transitionSpec = { tween() }) {
      // Hovering grows the second gradient stop from 0.9 to 1.0 of the height.
      if (it) 1.00f else 0.9f
    }

    val gradientColor1 by scrollToButtonTransition.noriaAnimateValue(
      Color.VectorConverter(ColorSpaces.Srgb),
      transitionSpec = { tween() }
    ) {
      if (it) theme[ThemeKeys.scrollToBottomGradient1Hover] else theme[ThemeKeys.scrollToBottomGradient1Default]
    }
    val gradientColor2 by scrollToButtonTransition.noriaAnimateValue(
      Color.VectorConverter(ColorSpaces.Srgb),
      transitionSpec = { tween() }
    ) {
      if (it) theme[ThemeKeys.scrollToBottomGradient2Hover] else theme[ThemeKeys.scrollToBottomGradient2Default]
    }

    val dimColor = theme[ThemeKeys.islandBackground]

    // Values are passed as lambdas so the draw pass reads the current animated values when it
    // runs.
    Box(modifier) {
      scrollToBottomButton(
        modifier = Modifier.drawScrollToBottomBackground(
          gradientColor1 = { gradientColor1 },
          gradientColor2 = { gradientColor2 },
          dimColor = { dimColor },
          gradient2HeightRatio = { gradient2HeightRatio },
        ),
        interactionSource = interactionSource,
        onClick = onClick,
      )
    }
  }
}

internal fun Modifier.drawScrollToBottomBackground(
  gradientColor1: ClosureContext.() -> Color,
  gradientColor2: ClosureContext.() -> Color,
  dimColor: ClosureContext.() -> Color,
  gradient2HeightRatio: ClosureContext.() -> Float,
): Modifier =
  drawBehind {
    drawRect(
      brush = Brush.verticalGradient(
        0f to dimColor(),
        gradient2HeightRatio() to gradientColor2(),
        1f to gradientColor1(),
      )
    )
  }

@Composable
internal fun ElnoviaContext.chatStatusButtonPreservedSpaceHeight(): Dp =
  buttonStyle().decorations.height + 2 * 8.dp

internal fun Offset.toPoint(): Point = Point(x, y)

/**
 * The row of the scroll-to-bottom button: arrow and label, hovered and clicked inside its padding.
 */
@Composable
private fun BoxScope.scrollToBottomButton(
  modifier: Modifier,
  interactionSource: MutableInteractionSource,
  onClick: ClosureContext.() -> Unit,
) {
  Row(
    modifier = modifier
      .wrapContentSize(Alignment.Center)
      .padding(top = 18.dp, bottom = 8.dp)
      .pointerHoverIcon(PointerIcon.Hand)
      .hoverable(interactionSource)
      .clickable({ onClick() }, propagateAction = Propagate.STOP),
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    content = ScrollToBottomRow,
  )
}

/**
 * The authentication error under the messages, with the button of its fix when it has one.
 */
@Composable
private fun ElnoviaContext.aiAuthenticationErrorBox(error: AiAuthenticationError) {
  Banner(
    text = error.message,
    style = BannerStyle.AI,
    action = {
      error.fix?.let { fix ->
        actionButton(fix.trigger, fix.text, fix.description ?: fix.text, style = aiButtonStyle())
      }
    }
  )
}

/**
 * The context entries of the chat, shown over the end of the message list; nothing while the chat
 * has no context or the context is hidden.
 */
@Composable
internal fun ColumnScope.aiChatContextPreview(chat: AiChatEntity) {
  val context = chat.context ?: return
  // A missing visibility flag counts as hidden, not shown.
  if (context.visible != true) return
  Column(
    modifier = Modifier.padding(bottom = 2.dp).fillMaxWidth(),
    content = AiChatContextPreviewColumn(chat, context.contextEntries),
  )
}

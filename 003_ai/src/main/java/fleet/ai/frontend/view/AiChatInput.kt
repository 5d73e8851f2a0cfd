/*
 * Renders the message input of an AI assistant tab: an editor for the text, a header of attached
 * code snippets, and a trailing row of mention, command, model, context-panel and send controls.
 * aiChatInput wraps the tab's input editor in remembered editor-model and editor-data cells, and
 * passes ChatInputButtons and ChatCodeSnippets to EditorView as trailing and header content. A
 * send click runs onSendClick as a saga on the tab; in standard mode it first calls
 * stopChatSendingRequest if a response is pending, then sends the input content.
 * findAttachmentsFromText turns custom inline links in a text into attachments paired with their
 * ranges, and registerAiAttachmentsToggler starts a worker that runs toggleAiAttachments for each
 * assistant tab entity.
 */
package fleet.ai.frontend.view

import andel.text.charSequence
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import fleet.ai.common.LinkType
import fleet.ai.common.ext.ellipsise
import fleet.ai.common.prompts.LLMModel
import fleet.ai.common.prompts.availableModels
import fleet.ai.common.prompts.chatActionModelId
import fleet.ai.common.prompts.selectActionModel
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.removeCodeSnippetAction
import fleet.ai.frontend.actions.sendChatInputContentToChat
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEditMessageEntity
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.attachedSnippets
import fleet.ai.frontend.api.internal.customSend
import fleet.ai.frontend.api.internal.editedMessage
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.attachments.AiAttachment
import fleet.ai.frontend.attachments.AiAttachmentBranch
import fleet.ai.frontend.attachments.AiAttachmentChat
import fleet.ai.frontend.attachments.AiAttachmentCodebase
import fleet.ai.frontend.attachments.AiAttachmentCommit
import fleet.ai.frontend.attachments.AiAttachmentFile
import fleet.ai.frontend.attachments.AiAttachmentFolder
import fleet.ai.frontend.attachments.AiAttachmentLastChanges
import fleet.ai.frontend.attachments.AiAttachmentLocalChanges
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.common.document.EditorEntity
import fleet.common.document.editors
import fleet.compose.foundation.nonFocusable
import fleet.compose.foundation.text.LocalFontRasterizationSettings
import fleet.compose.foundation.text.LocalFontResources
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.Theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiTextInputColors
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Lottie
import fleet.compose.theme.components.LottieAnimation
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.VerticalSeparator
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.surface
import fleet.compose.theme.text.editorLineHeight
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerViewEntity
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.tab
import fleet.frontend.layout.tabGroup
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.user.currentUser
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.AiChatType
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.components.editor.EditorModel
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.EditorData
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.components.Dropdown
import elnovia.ui.components.DropdownSize
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.editor.CaretRenderers
import elnovia.ui.components.editor.EditorView
import elnovia.ui.components.editor.editorHeight
import elnovia.ui.components.getDropdownStyle
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.core.contextActions
import elnovia.ui.events.InputEvent
import elnovia.ui.events.inputHandler

/**
 * Reads the tab's state on every composition (license, pending response, custom send, edited
 * message, attached snippets) and rebuilds the editor view from it, so any of these changing
 * updates the input.
 */
@Composable
public fun ElnoviaContext.aiChatInput(
  tab: AiAssistantTabEntity,
  inputFocusRequester: FocusRequester,
  modifier: Modifier = Modifier,
) {
  val pluginScope = LocalPluginScope.current
  // The license flag enables both the editor view and the left-hand buttons in ChatInputButtons.
  val isEnabled = isAiLicenseActive()
  val inputEditor = tab.inputEditor

  val attachedSnippets = tab.chat.attachedSnippets()

  val disableInput = tab.isWaitingForResponse
  val customSend = tab.customSend()
  val editedMessage = tab.editedMessage()

  // request focus once each time a custom send or an edited message shows up
  val requestFocus = remember { mutableStateOf<Entity?>(null) }
  // The remembered entity is compared with customSend first, falling back to editedMessage. Focus
  // is requested whenever that entity differs from the last one seen, which includes the case
  // where it goes back to null. On first composition both sides are null, so no request happens.
  if (requestFocus.value != (customSend ?: editedMessage)) {
    inputFocusRequester.requestFocus()
    requestFocus.value = customSend ?: editedMessage
  }

  // Editor settings for the input: soft wrap on, a thin vertical caret, no language-choice
  // suggestion, no caret pulsing while busy, and no smooth caret animation. The map is built on
  // each composition and is one of the keys of editorDataCell.
  val settings = BoundedOpenMap.empty<EditorSettingsDomain, Any>()
    .assoc(EditorSettingsKey(EditorSettingsKeys.softWrapEnabled), true)
    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.caretShape), CaretRenderers.VerticalThin)
    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion), false)
    .assoc(EditorSettingsKey(EditorSettingsKeys.pulseEditorCaretWhenBusy), false)
    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.caretSmoothAnimation), false)

  // The editor model is rebuilt only when the tab or the plugin scope changes;
  // AiChatInputEditorModelCell produces it from the cell's receiver.
  val editorModelCell = rememberCell(tab, pluginScope) {
    AiChatInputEditorModelCell(tab, pluginScope)(this)
  }

  // a paragraph soft-wrap builder is only supplied while the layout doesn't have one yet
  val softWrapBuilder = if (inputEditor.layout?.linesCache?.softWrapBuilder !is ParagraphSoftWrapBuilder) {
    // Measured with the default text style and the current font resolver, font resources,
    // rasterization settings and density.
    ParagraphSoftWrapBuilder(
      Float.POSITIVE_INFINITY,
      theme.textSpec(TextStyleKeys.default),
      LocalFontFamilyResolver.current,
      LocalFontResources.current,
      LocalFontRasterizationSettings.current,
      LocalDensity.current,
    )
  } else null

  // Clears the current-line background, both default and focused, and the island background in the
  // input editor's theme, so these areas show no fill of their own.
  val inputTheme = theme.patch(
    ThemeKeys.editorCurrentLineBackgroundDefault to Color.Transparent,
    ThemeKeys.editorCurrentLineBackgroundFocused to Color.Transparent,
    ThemeKeys.islandBackground to Color.Transparent,
  )
  // Rebuilt whenever the tab, patched theme, settings or soft-wrap builder changes. Because
  // softWrapBuilder turns null once the layout already holds a ParagraphSoftWrapBuilder, that
  // switch also rebuilds this cell, this time with a null builder.
  val editorDataCell = rememberCell(tab, inputTheme, settings, softWrapBuilder) {
    EditorData(
      editorEntity = tab.inputEditor,
      theme = inputTheme,
      settings = settings,
      softWrapBuilder = softWrapBuilder,
    )
  }

  // The Box carries the focus requester, so the requestFocus call above targets this input. In
  // edit mode it also carries the Escape handler that drops the edited message.
  CellConsumer(editorModelCell, editorDataCell) { editorModel, editorData ->
    Box(
      modifier = modifier
        .focusRequester(inputFocusRequester)
        .cancelEditOnEscape(pluginScope, editedMessage)
    ) {
      // The trailing buttons receive customSend as their send entity, which switches them into
      // custom-send mode. The header exists only while snippets are attached.
      EditorView(
        editorModel = editorModel,
        data = editorData,
        isEnabled = isEnabled,
        trailingContent = {
          ChatInputButtons(
            tab = tab,
            sendEntity = customSend,
            editorEntity = inputEditor,
            isTextInputEnabled = isEnabled
          )
        },
        headerContent = if (attachedSnippets.isNotEmpty()) {
          {
            Column {
              ChatCodeSnippets(pluginScope = pluginScope, attachedSnippets = attachedSnippets)
            }
          }
        } else null
      )
    }
  }
}


/**
 * Chooses between two layouts. Exactly one snippet that is not a whole file gets an embedded
 * editor. Anything else, such as two snippets or one whole-file snippet, becomes a row of chips
 * that wraps onto new lines. Either layout is followed by a 6.dp gap.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ColumnScope.ChatCodeSnippets(
  pluginScope: PluginScope,
  attachedSnippets: List<ChatSnippetAttachmentEntity>
) {
  // An empty list renders nothing at all, not even the trailing spacer.
  if (attachedSnippets.isNotEmpty()) {
    Column {
      attachedSnippets.singleOrNull()?.takeIf {
        // not entire file content
        !it.attachment.wholeFile
      }?.let { singleAttach: ChatSnippetAttachmentEntity ->
        renderCodeSnippetEditor(pluginScope, singleAttach)
      } ?: FlowRow(
        modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 12.dp),
      ) {
        attachedSnippets.forEach { singleAttach: ChatSnippetAttachmentEntity ->
          renderCodeSnippetSimple(pluginScope, singleAttach)
        }
      }
      Spacer(Modifier.height(6.dp))
    }
  }
}

/**
 * Shows one snippet as a framed, read-only-looking editor under a header with the file name. It
 * needs an editor of the snippet's document that belongs to the current user and sits in no tab
 * group. If no such editor exists, it schedules one through createEditor and renders nothing in
 * this composition.
 */
@Composable
private fun ColumnScope.renderCodeSnippetEditor(
  pluginScope: PluginScope,
  chatSnippetAttachEntity: ChatSnippetAttachmentEntity
) {
  val chatSnippetEntity = chatSnippetAttachEntity.snippet
  val document = chatSnippetEntity.document
  // the current user's editor that isn't opened in any tab group
  val snippetEditor = document.editors
    .filter { editor -> editor.user == currentUser() }
    .firstOrNull { editor -> editor.layout?.ownerViewEntity()?.tab()?.tabGroup == null }
  if (snippetEditor == null) {
    // Keyed on Unit, so the editor is requested once each time this branch enters composition. The
    // empty onDispose leaves a created editor in place when the branch leaves.
    DisposableEffect(Unit) {
      pluginScope.changeAsync {
        createEditor(document)
      }
      onDispose { }
    }
    return
  }

  Column(
    Modifier
      .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 4.dp)
      .pointerHoverIcon(PointerIcon.Default)
      .surface(
        theme[ThemeKeys.snippetContentBackground],
        Thickness.regular,
        theme[ThemeKeys.snippetContentBorder],
        RoundedCornerShape(4.dp),
      ),
    Arrangement.Top,
    Alignment.Start,
    true,
  ) {
    // This 26.dp header row is the same 26.dp added to the editor height below. Its context action
    // removes the snippet from the chat.
    Row(
      modifier = Modifier
        .height(26.dp)
        .background(color = theme[ThemeKeys.snippetBackgroundDefault])
        .nonFocusable()
        .padding(start = 12.dp, end = 4.dp)
        .contextActions(removeCodeSnippetAction(pluginScope, chatSnippetAttachEntity)),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      UiText(chatSnippetEntity.document.name)
    }
    // The patched snippet theme is memoised and supplied to the embedded editor through
    // LocalTheme.
    val patched = memo { patchedAiSnippetTheme() }
    // header row plus the text height, capped at 156.dp
    val preferredEditorHeight = ((snippetEditor.layout?.linesCache?.linesLayout()?.let { linesLayout ->
      editorHeight(linesLayout, snippetEditor.document.text, editorLineHeight())
    } ?: 0.dp) + 26.dp).coerceAtMost(156.dp)
    // Worked height example. Five lines at a 20.dp line height give 100 + 26 = 126.dp. Ten lines
    // give 226.dp, which is capped to 156.dp. With no lines layout yet, the editor is only 26.dp
    // tall.
    CompositionLocalProvider(LocalTheme provides patched) {
      EditorView(
        modifier = Modifier.height(preferredEditorHeight),
        editorEntity = snippetEditor,
      )
    }
  }
}

/**
 * Renders one snippet as a small chip with the file icon and the document name. The tooltip is the
 * file address path joined into one string. Without a file address, the chip has no icon and the
 * tooltip text is null.
 */
@Composable
private fun FlowRowScope.renderCodeSnippetSimple(
  pluginScope: PluginScope,
  entity: ChatSnippetAttachmentEntity
) {
  val attachment = entity.attachment

  // Right-click context actions on the chip include removing this snippet from the chat.
  withTooltip(attachment.fileAddress?.path?.joinToString()) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      modifier = Modifier
        .background(
          color = theme[AiThemeKeys.aiAttachmentBackgroundDefault],
          shape = RoundedCornerShape(4.dp)
        )
        .padding(2.dp)
        .contextActions(removeCodeSnippetAction(pluginScope, entity)),
    ) {
      attachment.fileAddress?.let { fileAddress ->
        Icon(fileIcon(fileAddress))
      }
      UiText(entity.snippet.document.name)
    }
  }
}

/**
 * Lays out the button row under the input. The weighted spacer pushes the send control to the
 * right end. With a send entity present, the mention, command, model and context buttons are
 * hidden.
 */
@Composable
internal fun ElnoviaContext.ChatInputButtons(
  tab: AiAssistantTabEntity,
  sendEntity: AiChatSendEntity?,
  editorEntity: EditorEntity,
  isTextInputEnabled: Boolean,
) {
  val pluginScope = LocalPluginScope.current
  val sendCustom = sendEntity?.sendButton
  val isSendingRequest = tab.isWaitingForResponse

  Row(
    modifier = Modifier
        .pointerHoverIcon(PointerIcon.Default)
        .height(20.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The model dropdown may render nothing, because of its own conditions, but the context-panel
    // button always appears in standard mode.
    if (sendEntity == null) {
      ChatMentionActionButton(tab, isTextInputEnabled)
      ChatCommandActionButton(tab, isTextInputEnabled)

      ChatSelectModelActionButton(tab, isTextInputEnabled)
      ChatContextPanelButton(tab, isTextInputEnabled)
    }
    Spacer(Modifier.weight(1f))

    // A custom send entity whose sendButton text is null still gets the standard send button.
    if (sendCustom == null) {
      ChatSendMessageActionButton(pluginScope, tab, editorEntity)
    } else {
      // The not-null assertion holds because sendCustom can only be non-null when sendEntity is
      // non-null.
      ChatCustomSendButton(sendEntity!!, sendCustom, pluginScope, tab, isSendingRequest)
    }
  }
}


/**
 * Opens or closes the mentions popup through its action id. It is disabled when the text input is
 * disabled, and the tab's pending-response flag is passed as a key.
 */
@Composable
private fun ElnoviaContext.ChatMentionActionButton(
  assistantTabEntity: AiAssistantTabEntity,
  textInputEnabled: Boolean,
) {
  ActionGhostButton(
    action = AiActionIds.toggleMentionsPopup,
    textStyle = ghostButtonStyle(),
    icon = IconKeys.Ai.mention,
    text = "Mention",
    enabled = textInputEnabled,
    keys = listOf(assistantTabEntity.isWaitingForResponse),
  )
}

/**
 * Same pattern as the mention button, but bound to the commands popup action and the slash icon.
 */
@Composable
private fun ElnoviaContext.ChatCommandActionButton(
  assistantTabEntity: AiAssistantTabEntity,
  textInputEnabled: Boolean,
) {
  ActionGhostButton(
    action = AiActionIds.toggleCommandsPopup,
    textStyle = ghostButtonStyle(),
    icon = IconKeys.Air.slash,
    text = "Commands",
    enabled = textInputEnabled,
    keys = listOf(assistantTabEntity.isWaitingForResponse),
  )
}

/**
 * Shows the context-panel toggle with the chat's context token count as its token text. The count
 * starts as an empty string until the first count finishes.
 */
@Composable
private fun ElnoviaContext.ChatContextPanelButton(
  tab: AiAssistantTabEntity,
  textInputEnabled: Boolean
) {
  val pluginScope = LocalPluginScope.current
  val chat = tab.chat
  var contextTokens by remember { mutableStateOf("") }
  // recount whenever the number of context entries changes
  LaunchedEffect(tab.chat.context?.contextEntries?.size) {
    // The count runs in the plugin scope rather than the effect's scope, so it is not cancelled
    // automatically.
    val tokens = pluginScope.async { countContextTokens(chat) }
    try {
      contextTokens = tokens.await()
    } finally {
      // If the effect is cancelled while awaiting, because the key changed or the button left
      // composition, this finally block cancels the detached count job. Otherwise that job would
      // keep running.
      tokens.cancel()
    }
  }
  VerticalSeparator(
    modifier = Modifier
      .padding(
        vertical = 2.dp
      )
      .fillMaxHeight()
  )
  ActionGhostButton(
    action = AiActionIds.toggleContextPanel,
    textStyle = ghostButtonStyle(),
    text = "Context Panel",
    token = contextTokens,
    enabled = textInputEnabled,
    keys = listOf(tab.isWaitingForResponse),
  )
}

/**
 * Shows the model dropdown only when three things hold: the available models are known,
 * chatActionModelId matches an LLMModel entry, and the chat's type is LLM. Otherwise nothing
 * renders, not even the separator.
 */
@Composable
private fun ElnoviaContext.ChatSelectModelActionButton(
  assistantTabEntity: AiAssistantTabEntity,
  textInputEnabled: Boolean,
) {
  val items = availableModels()
  val selected = LLMModel.entries
    .firstOrNull { it.id == chatActionModelId }

  if (items != null && selected != null && assistantTabEntity.chat.type == AiChatType.LLM) {
    val pluginScope = LocalPluginScope.current
    // Keeps the dropdown style's other values and only swaps the foreground to the secondary text
    // colour.
    val dropdownStyle = getDropdownStyle(false, DropdownSize.DEFAULT, true).let {
      it.copy(colors = it.colors.copy(foreground = theme[ThemeKeys.textSecondary]))
    }
    VerticalSeparator(
      modifier = Modifier
        .padding(
          vertical = 2.dp
        )
        .fillMaxHeight()
    )
    Dropdown(
      items = items,
      selected = selected,
      enabled = textInputEnabled,
      style = dropdownStyle,
      searchable = true,
      onChange = {
        pluginScope.launch {
          // Runs in the plugin scope, so the selection is stored even if this dropdown leaves
          // composition first. The button text follows the new choice only once chatActionModelId
          // reflects it.
          selectActionModel(it.id)
        }
      },
      buttonContent = { c: Colors ->
        UiText(selected.shortName, color = c.foreground)
      },
    ) { model, _ ->
      UiText(model.shortName)
    }
  }
}

/**
 * Derives the tooltip and enabled state from the input text and the pending-response flag. Waiting
 * with text shows "Stop and Send", waiting without text shows "Stop", and otherwise it shows
 * "Send". An idle tab with empty input gets a disabled button.
 */
@Composable
private fun ElnoviaContext.ChatSendMessageActionButton(pluginScope: PluginScope,
                                                     tab: AiAssistantTabEntity,
                                                     editorEntity: EditorEntity) {
  val content = editorEntity.document.text.view().charSequence().toString()
  val isSendingRequest = tab.isWaitingForResponse
  val sendButtonTooltip = when {
    isSendingRequest && content.isNotEmpty() -> "Stop and Send"
    isSendingRequest -> "Stop"
    else -> "Send"
  }
  val sendButtonEnabled = content.isNotEmpty() || isSendingRequest

  // Lets the first composition show the static send icon instead of playing the stop-to-send
  // animation.
  val isInitialState = remember { mutableStateOf(true) }
  // Remembered per pending-response value, so each flip creates a new state. A flip to waiting
  // starts the send-to-stop animation, and a later flip back starts stop-to-send. The icon
  // advances to its idle state when an animation ends.
  val sendButtonState = remember(isSendingRequest) {
    mutableStateOf(
      if (isSendingRequest) {
        SendButtonState.StopAnimated
      } else if (isInitialState.value) {
        SendButtonState.SendIdle
      } else {
        SendButtonState.SendAnimated
      }
    )
  }
  // Written after the state above is computed, so only the very first composition sees true.
  isInitialState.value = false

  Button(
    onClick = { onSendClick(pluginScope, tab) },
    modifier = Modifier.tooltip(sendButtonTooltip, trigger = CommonTrigger.Confirm),
    style = ghostButtonStyle(),
    enabled = sendButtonEnabled,
  ) { _ ->
    SendButtonIcon(sendButtonState, sendButtonEnabled)
  }
}

/**
 * Draws the icon for the shared button state, picking the dark or light animation from the theme
 * kind. Each animation's end callback writes the matching idle state into the same MutableState,
 * which moves the icon to that idle state.
 */
@Composable
private fun ElnoviaContext.SendButtonIcon(state: MutableState<SendButtonState>, enabled: Boolean) {
  val isDarkTheme = theme[ThemeKeys.themeKind] == ThemeKind.Dark
  when (state.value) {
    SendButtonState.SendAnimated -> {
      LottieAnimation(
        animation = if (isDarkTheme) Lottie.StopToSendAnimationDark() else Lottie.StopToSendAnimationLight(),
        isPlaying = true,
        onAnimationEnd = {
          state.value = SendButtonState.SendIdle
        },
      )
    }
    SendButtonState.SendIdle -> {
      // Only the idle send icon gets a colour override, and it is dimmed when the button is
      // disabled.
      val color = if (enabled) theme[ThemeKeys.ghostButtonOffTextDefault] else theme[ThemeKeys.ghostButtonOffTextDisabled]
      Icon(IconKeys.Ai.send, colorOverrides = mapOf("icon" to color))
    }
    SendButtonState.StopAnimated -> {
      LottieAnimation(
        animation = if (isDarkTheme) Lottie.SendToStopAnimationDark() else Lottie.SendToStopAnimationLight(),
        isPlaying = true,
        onAnimationEnd = {
          state.value = SendButtonState.StopIdle
        },
      )
    }
    SendButtonState.StopIdle -> {
      Icon(IconKeys.stop)
    }
  }
}

/**
 * Custom-send controls. The send colours come from the entity's sendColor lambda, invoked with
 * this row scope, falling back to the default button colours.
 */
@Composable
private fun RowScope.ChatCustomSendButton(
  sendEntity: AiChatSendEntity,
  sendCustom: String,
  pluginScope: PluginScope,
  tab: AiAssistantTabEntity,
  isSendingRequest: Boolean
) {
  val sendButtonColors: ButtonColors = sendEntity.sendColor?.invoke(this@ChatCustomSendButton) ?: buttonStyle().colors
  val isSending = sendEntity.isSending

  Button(
    onClick = {},
    style = buttonStyle(),
    enabled = !isSending,
    text = "Cancel",
  )
  // While the entity reports it is sending, this button shows its working state with an ellipsised
  // "Sending" label. The click goes through the same onSendClick as the standard button.
  Button(
    onClick = { onSendClick(pluginScope, tab) },
    style = buttonStyle().copy(colors = sendButtonColors),
    text = sendCustom,
    isWorking = isSending,
    workingText = "Sending".ellipsise()
  )
}

/**
 * Runs as a saga on the tab. The stop command is sent before the input content is sent, so the
 * pending response is stopped first.
 */
internal fun onSendClick(pluginScope: PluginScope, tab: AiAssistantTabEntity) {
  pluginScope.saga(tab) {
    val customSendAction = tab.customSend()
    // Only standard sends interrupt a pending response; with a custom send action present, the
    // content is sent without a stop.
    if (tab.isWaitingForResponse && customSendAction == null) {
      stopChatSendingRequest(tab)
    }

    sendChatInputContentToChat(tab)
  }
}

/**
 * Logs the stop against the chat's source and uid, then puts a Stop command on the tab's send
 * channel.
 */
internal suspend fun stopChatSendingRequest(tab: AiAssistantTabEntity) {
  AiReports.Chat(tab.chat.source).logStop(tab.chat.uid)
  tab.sendChannel
    .send(AiChatCommand.Stop)
}

/**
 * Collects one pair for each parsed custom link whose type decodes: the link's range and an
 * attachment built from it. Links of unknown type are skipped. Chat links whose reference no
 * longer resolves are also skipped. Pairs keep the order in which parseCustomLinks returns the
 * links.
 */
internal suspend fun findAttachmentsFromText(text: String): List<Pair<LongRange, AiAttachment>> = text.let {
  val result = mutableListOf<Pair<LongRange, AiAttachment>>()
  val links = InlineLinkInfo.parseCustomLinks(text)
  links.forEach { (range, link: InlineLinkInfo) ->
    InlineLinkInfo.decodeType(link.linkDest)?.let { linkType ->
      when (linkType) {
        is LinkType.Chat -> {
          // The chat attachment is built inside withEntities for the dereferenced chat.
          linkType.durableRef.derefOrNull()?.let { chat ->
            result += range to withEntities(chat) {
              AiAttachmentChat(chat)
            }
          }
        }

        is LinkType.File -> {
          // File attachments carry the file's icon and the link's visible text for their popup.
          result += range to AiAttachmentFile(
            linkType.address,
            popupIconKey = linkType.address.fileIcon(),
            popupText = link.linkText
          )
        }

        is LinkType.Folder -> {
          result += range to AiAttachmentFolder(
            linkType.address,
          )
        }

        is LinkType.Changes -> {
          // Changes and working-scope links map to fixed attachment objects and carry no data from
          // the link.
          result += range to AiAttachmentLocalChanges
        }

        is LinkType.Codebase -> {
          result += range to AiAttachmentCodebase(
            linkType.address
          )
        }

        is LinkType.WorkingScope -> {
          result += range to AiAttachmentLastChanges
        }

        is LinkType.Commit -> {
          // The commit is built by the local VcsCommit helper from the link's commit string. Its
          // short id is the first 8 characters, and it has no parents and empty metadata.
          result += range to AiAttachmentCommit(
            linkType.address,
            VcsCommit(
              Oid(linkType.commit)
            )
          )
        }

        is LinkType.Branch -> {
          result += range to AiAttachmentBranch(
            linkType.address,
            linkType.refname,
            linkType.oid
          )
        }
      }
    }
  }
  result
}

// a commit known only by its id, with empty metadata
private fun VcsCommit(oid: Oid): VcsCommit =
  VcsCommit(oid, oid.oid.take(8), emptyList(), VcsCommitMeta("", "", VcsAuthor("", ""), 0L, 0L))

/**
 * Builds a rounded, 64.dp multiline input style. The default, focused, hovered and disabled states
 * all share the same AI input background and border, so they do not differ in fill or border.
 */
@Composable
internal fun ElnoviaContext.inputStyleWithRoundedBorder(): TextInputStyle {
  return innerTextInputStyle().copy(
    inputSize = 64.dp,
    colors = aiTextInputColors().let { colors ->
      colors.copy(
        default = colors.default.copy(
          background = theme[AiThemeKeys.aiInputFieldBackground],
          border = theme[AiThemeKeys.aiInputFieldBorder],
        ),
        focused = colors.focused.copy(
          background = theme[AiThemeKeys.aiInputFieldBackground],
          border = theme[AiThemeKeys.aiInputFieldBorder],
        ),
        hovered = colors.hovered.copy(
          background = theme[AiThemeKeys.aiInputFieldBackground],
          border = theme[AiThemeKeys.aiInputFieldBorder],
        ),
        disabled = colors.disabled.copy(
          background = theme[AiThemeKeys.aiInputFieldBackground],
          border = theme[AiThemeKeys.aiInputFieldBorder],
        )
      )
    },
    insets = PaddingValues(8.dp),
    shape = RoundedCornerShape(4.dp),
    textStyle = TextInputTextStyle.DefaultMultiline,
  )
}

/**
 * Only an existing edit-message entity gets the Escape handler; otherwise the modifier is returned
 * unchanged. A keymap chord containing the Cancel trigger deletes the edit entity asynchronously.
 * The handler always returns CONTINUE, so the event still reaches other handlers.
 */
internal fun Modifier.cancelEditOnEscape(pluginScope: PluginScope, entity: AiChatEditMessageEntity?): Modifier {
  return entity?.let { editMessage ->
    inputHandler {
      if (it is InputEvent.KeymapChord && it.triggers.contains(CommonTrigger.Cancel)) {
        pluginScope.changeAsync {
          editMessage.delete()
        }
      }
      Propagate.CONTINUE
    }
  } ?: this
}


/**
 * For each AI assistant tab entity, toggleAiAttachments is launched.
 */
public fun ContributionScope.registerAiAttachmentsToggler() {
  worker("Toggle popup on mention and commands") {
    AiAssistantTabEntity.launchOnEachEntity { aiTabEntity ->
      toggleAiAttachments(aiTabEntity)
    }
  }
}

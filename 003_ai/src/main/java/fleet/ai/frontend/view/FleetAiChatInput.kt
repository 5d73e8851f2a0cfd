/*
 * Composes the AI chat input area and the attached-snippet views around it. fleetAiChatInput
 * builds the editor settings, an optional soft-wrap builder and a theme with transparent
 * backgrounds, then hands two cell values and the tab state to FleetAiChatInputContent. Attached
 * snippets render either as an embedded editor of bounded height or as a compact row, and both
 * offer a remove-snippet context action. The buttons switch between Send, Stop and Mention
 * depending on the tab's custom send, whether a response is pending and whether input is enabled.
 * Send and cancel clicks run their work in sagas on the plugin scope.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.isEmptyText
import fleet.ai.frontend.actions.removeCodeSnippetAction
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.attachedSnippets
import fleet.ai.frontend.api.internal.customSend
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.common.document.editors
import fleet.compose.foundation.nonFocusable
import fleet.compose.foundation.text.LocalFontRasterizationSettings
import fleet.compose.foundation.text.LocalFontResources
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiTextInputColors
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.editorLineHeight
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerViewEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.getTabGroup
import fleet.frontend.layout.tab
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.ai.frontend.actions.sendChatInputContentToChat
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.createEditor
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.innerTextInputStyle
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.CaretRenderers
import elnovia.ui.components.editor.editorHeight
import elnovia.ui.core.contextActions

/**
 * Reads license state and attached snippets on each composition. The settings map turns soft wrap
 * on, uses a thin vertical caret and hides the choose-language suggestion.
 */
@Composable
fun ColumnScope.fleetAiChatInput(
  tab: AiAssistantTabEntity,
  inputFocusRequester: FocusRequester,
) {
  val pluginScope = LocalPluginScope.current
  val isEnabled = isAiLicenseActive()

  val inputEditor = tab.inputEditor
  val attachedSnippets = tab.chat.attachedSnippets()

  val settings = BoundedOpenMap.empty<EditorSettingsDomain, Any>()
    .assoc(EditorSettingsKey(EditorSettingsKeys.softWrapEnabled), true)
    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.caretShape), CaretRenderers.VerticalThin)
    .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion), false)

  val editorModelCell = rememberCell { FleetAiChatInputEditorModelCell(tab, pluginScope)(this) }

  // Null when the input editor has no layout or lines cache yet.
  val builder = inputEditor
    .layout
    ?.linesCache
    ?.softWrapBuilder
  // A new ParagraphSoftWrapBuilder is made only when the editor's builder is not one, which
  // includes null. When the editor already has such a builder, null is passed on to the data cell
  // instead.
  val softWrapBuilder =
    if (builder !is ParagraphSoftWrapBuilder) {
      // Font resolver, resources, rasterization settings and density come from the current
      // composition locals. The width starts unbounded.
      ParagraphSoftWrapBuilder(
        layoutWidth = Float.POSITIVE_INFINITY,
        textSpec = theme.textSpec(TextStyleKeys.`default`),
        fontFamilyResolver = LocalFontFamilyResolver.current,
        fontResources = LocalFontResources.current,
        fontRasterizationSettings = LocalFontRasterizationSettings.current,
        density = LocalDensity.current
      )
    }
    else null

  // Clears the current-line highlight, focused or not, and the island background, so the input
  // editor paints none of them.
  val inputTheme = theme.patch(
    ThemeKeys.editorCurrentLineBackgroundDefault to Color.Transparent,
    ThemeKeys.editorCurrentLineBackgroundFocused to Color.Transparent,
    ThemeKeys.islandBackground to Color.Transparent
  )
  val editorDataCell = rememberCell { FleetAiChatInputEditorDataCell(tab, inputTheme, settings, softWrapBuilder)(this) }

  // Content composes only from the two cell values together, with the license flag and snippets
  // read above.
  CellConsumer(editorModelCell, editorDataCell) { editorModel, editorData ->
    FleetAiChatInputContent(isEnabled, pluginScope, tab, inputEditor, inputFocusRequester, attachedSnippets)(this, editorModel, editorData)
  }
}

/**
 * Finds the current user's free-standing editor for the snippet's document, or schedules one to be
 * created. It draws a bordered, clipped box with a 26dp header row over the editor.
 */
@Composable
internal fun ElnoviaContext.renderCodeSnippetEditor(
  pluginScope: PluginScope,
  chatSnippetAttachEntity: ChatSnippetAttachmentEntity,
) {
  val chatSnippetEntity = chatSnippetAttachEntity.snippet
  val document = chatSnippetEntity.document
  val editors = document.editors.filter { it.user == currentUser() }

  // the current user's editor of the snippet that isn't placed in any tab group
  val editor = editors.find { it.layout?.ownerViewEntity()?.tab()?.getTabGroup() == null }

  // With no such editor, DisposableEffect(Unit) runs creation once while this branch stays
  // composed, not on every recomposition. Nothing is drawn until a later composition finds the
  // editor.
  if(editor == null) {
    DisposableEffect(Unit) {
      pluginScope.changeAsync { createEditor(document) }
      // Nothing is undone on dispose, and an editor created here is not removed.
      onDispose {  }
    }
    return
  }

  // Padding is 12dp on the sides and top and 4dp at the bottom. clip = true keeps the header and
  // editor inside the 4dp rounded corners.
  Column(
    Modifier
      .padding(12.dp, 12.dp, 12.dp, 4.dp)
      .pointerHoverIcon(PointerIcon.Default)
      .surface(theme[ThemeKeys.snippetContentBackground], Thickness.regular, theme[ThemeKeys.snippetContentBorder], RoundedCornerShape(4.dp)),
    clip = true
  ) {
    // The 26dp height here matches the 26dp added to the preferred editor height below.
    Row(
      modifier = Modifier
        .height(26.dp)
        .background(color = theme[ThemeKeys.snippetBackgroundDefault])
        .nonFocusable()
        .padding(start = 12.dp, end = 4.dp)
        .contextActions(
          removeCodeSnippetAction(pluginScope, chatSnippetAttachEntity)
        ),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      SnippetHeaderRow(chatSnippetEntity)(this)
    }
    // Unlike the input theme, these keys are set to Color.Unspecified rather than Transparent.
    val patchedTheme = memo {
      theme.patch(
        ThemeKeys.editorCurrentLineBackgroundDefault to Color.Unspecified,
        ThemeKeys.editorCurrentLineBackgroundFocused to Color.Unspecified,
        ThemeKeys.islandBackground to Color.Unspecified
      )
    }
    // editorLines is null before layout, giving a height of just 26dp. For example, 100dp of
    // content gives 126dp, while 200dp gives 226dp, which is cut to 156dp.
    val editorLines = editor.layout?.linesCache?.linesLayout()
    // editor content plus the 26dp header, capped at 156dp
    val preferredEditorHeight =
      ((if (editorLines == null) 0.dp else editorHeight(editorLines, editor.document.text, editorLineHeight())) + 26.dp)
        .coerceAtMost(156.dp)

    // The patched theme reaches only the snippet editor content, not the header row.
    CompositionLocalProvider(LocalTheme provides patchedTheme) {
      CodeSnippetEditorContent(editor, preferredEditorHeight)(this)
    }
  }
}

/**
 * Shows the attachment as a small rounded row with a remove context action. The tooltip joins the
 * file path segments with joinToString's default ", " separator and is null when there is no file
 * address.
 */
@Composable
internal fun ElnoviaContext.renderCodeSnippetSimple(
  pluginScope: PluginScope,
  entity: ChatSnippetAttachmentEntity,
) {
  val attachment = entity.attachment

  withTooltip(attachment.fileAddress?.path?.joinToString()) {
    Row(
      modifier = Modifier
        .background(color = theme[AiThemeKeys.aiAttachmentBackgroundDefault], shape = RoundedCornerShape(4.dp))
        .padding(2.dp)
        .contextActions(
          removeCodeSnippetAction(pluginScope, entity)
        ),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      CodeSnippetSimpleRow(entity, attachment)(this)
    }
  }
}

/**
 * Three layouts are chosen in order: custom send, a pending response with enabled input, and the
 * default.
 */
@Composable
internal fun ElnoviaContext.SendAndAttachmentButtons(tab: AiAssistantTabEntity, textInputEnabled: Boolean) {
  val inputEditor = tab.inputEditor
  val pluginScope = LocalPluginScope.current

  val customSend = tab.customSend()

  // A custom send shows only Send, enabled whenever the input has text. It ignores
  // textInputEnabled and the waiting state.
  if (customSend != null) {
    Row(modifier = Modifier.pointerHoverIcon(PointerIcon.Default)) {
      GhostButton(
        icon = IconKeys.Ai.send,
        modifier = Modifier.tooltip("Send", CommonTrigger.Confirm),
        isEnabled = !inputEditor.isEmptyText()
      ) {
        sendCustom(pluginScope, customSend, inputEditor)
      }
    }
  } else {
    // Stop appears only when both flags hold. A pending response with input disabled falls to the
    // default row, where Mention and Send are both disabled.
    if (tab.isWaitingForResponse && textInputEnabled) {
      Row {
        chatInputAnimatedIcon()
        Spacer(Modifier.width(8.dp))
        GhostButton(
          icon = IconKeys.stop,
          modifier = Modifier.tooltip("Stop", CommonTrigger.Cancel)
        ) {
          cancelAiResponse(pluginScope, tab)
        }
      }
    } else {
      Row(modifier = Modifier.pointerHoverIcon(PointerIcon.Default)) {
        val toggleMentionsAction = AiActionIds.toggleMentionsPopup
        // isActive gets a one-element list holding the waiting flag, and enablement follows
        // textInputEnabled alone.
        ActionGhostButton(
          actionId = toggleMentionsAction,
          style = ghostButtonStyle(),
          iconId = IconKeys.Ai.mention,
          tooltipText = "Mention file or symbol",
          isEnabled = textInputEnabled,
          isActive = listOf(tab.isWaitingForResponse)
        )
        Spacer(Modifier.width(8.dp))
        // Needs enabled input and non-empty text. For example, an empty editor disables Send even
        // when input is enabled.
        GhostButton(
          icon = IconKeys.Ai.send,
          modifier = Modifier.tooltip("Send", CommonTrigger.Confirm),
          isEnabled = textInputEnabled && !inputEditor.isEmptyText(),
        ) {
          onSendClick(pluginScope, tab)
        }
      }
    }
  }
}

/**
 * Starts from innerTextInputStyle and makes border and background transparent in all four color
 * states. It sets 12dp horizontal and 8dp vertical padding, a 32dp minimum height and multiline
 * text.
 */
@Composable
internal fun ElnoviaContext.inputStyleNoBorder(): TextInputStyle {
  return innerTextInputStyle().let { textInputStyle ->
    textInputStyle.copy(
      colors = aiTextInputColors().let {
        it.copy(
          default = it.default.copy(border = Color.Transparent, background = Color.Transparent),
          focused = it.focused.copy(border = Color.Transparent, background = Color.Transparent),
          disabled = it.disabled.copy(border = Color.Transparent, background = Color.Transparent),
          hovered = it.hovered.copy(border = Color.Transparent, background = Color.Transparent),
        )
      },
      padding = PaddingValues(12.dp, 8.dp),
      minHeight = 32.dp,
      textStyle = TextInputTextStyle.DefaultMultiline,
    )
  }
}

/** Sends the input through the tab's custom send: [sendChatInputContentToChat] hands the input's text to its send action. */
private fun sendCustom(pluginScope: PluginScope, sendEntity: AiChatSendEntity, inputEditor: EditorEntity) {
  // The saga and the send both use the send entity's chat tab, not the tab the buttons were drawn
  // for.
  pluginScope.saga(sendEntity.chatTab) {
    sendChatInputContentToChat(sendEntity.chatTab)
  }
}

/** Stops the response the tab waits for. */
private fun cancelAiResponse(pluginScope: PluginScope, tab: AiAssistantTabEntity) {
  // Uses the same saga pattern as sendCustom, keyed on the tab whose request is stopped.
  pluginScope.saga(tab) {
    stopChatSendingRequest(tab)
  }
}

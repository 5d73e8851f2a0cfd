/*
 * Renders the AI chat input as a callable that takes a rendering context plus the editor's model
 * and data states. It reads the shared input history, keeps a local focus flag, and picks colors
 * from the enabled status and that flag. Focus events on the outer box update the flag, which
 * restyles the border and focus ring. Gaining focus also schedules a change that focuses the input
 * editor entity. The inner row hands the current state values to the editor view.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity

import fleet.ai.frontend.actions.copySnippetAction
import fleet.ai.frontend.actions.createFileFromSnippetAction
import fleet.ai.frontend.actions.toggleMentionAction
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.editor.InputHistory
import fleet.ai.frontend.terminal.pasteSnippetToTerminalAction
import fleet.common.document.EditorEntity
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiTextInputColors
import fleet.compose.theme.components.focusRing
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorModel
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.contextActions
import elnovia.ui.core.focusData

/**
 * Compose content for the chat input area.
 *
 * Renders the chat input text field inside a bordered box with focus ring,
 * context menu actions, and focus tracking.
 */
internal class FleetAiChatInputContent(
  private val isEnabled: Boolean,
  private val pluginScope: PluginScope,
  private val tab: AiAssistantTabEntity,
  private val inputEditor: EditorEntity,
  private val inputFocusRequester: FocusRequester,
  private val attachedSnippets: List<ChatSnippetAttachmentEntity>,
) : (ElnoviaContext, State<EditorModel>, State<EditorData>) -> Unit {
  override fun invoke(
    CACHE: ElnoviaContext,
    editorModel: State<EditorModel>,
    editorData: State<EditorData>,
  ) {
    // Looks up the history entity under the fixed input key; if the entity is missing or its
    // history is null, an empty list is passed on instead.
    val inputHistory = (entity(InputHistory.keyAttr, "ai-assistant-input") as InputHistory?)
      ?.history ?: emptyList()
    // Focus flag held through the context, starting false until the first focus event updates it.
    val inputFieldHasFocus = CACHE.state { false }
    // Disabled takes priority over focus: with isEnabled false the disabled colors apply even
    // while focused. Otherwise focused beats default.
    val inputFieldColor = when {
      !isEnabled -> CACHE.aiTextInputColors().disabled
      inputFieldHasFocus.read() -> CACHE.aiTextInputColors().focused
      else -> CACHE.aiTextInputColors().default
    }
    // The requester and focusGroup sit on the same box, so callers holding inputFocusRequester
    // target this whole group. focusData attaches the input editor entity to it.
    CACHE.Box(
      modifier = Modifier
        .padding(start = 12.dp, end = 12.dp, bottom = 6.dp)
        .contextActions(
          CACHE.copySnippetAction(pluginScope, tab),
          CACHE.createFileFromSnippetAction(pluginScope),
          CACHE.toggleMentionAction(inputEditor, inputFocusRequester),
          pasteSnippetToTerminalAction(pluginScope))
        .focusRequester(inputFocusRequester)
        .focusGroup()
        .border(width = 1.dp,
                color = inputFieldColor.border,
                shape = RoundedCornerShape(4.dp))
        .focusRing(focused = inputFieldHasFocus.read(),
                   shape = RoundedCornerShape(4.dp),
                   color = CACHE.theme[AiThemeKeys.aiInputFieldFocusOutlineDefault])
        .background(CACHE.theme[ThemeKeys.inputFieldBackgroundDefault])
        .focusData { editorEntity = inputEditor }
        .onFocusChanged { _, event ->
          val hasFocus = event.hasFocus
          // This flag drives both the border color choice and the focus ring in this modifier
          // chain.
          inputFieldHasFocus.update { hasFocus }

          // Only gaining focus starts a change; losing focus leaves the editor entity untouched.
          // The change runs asynchronously through the plugin scope.
          if (hasFocus) {
            pluginScope.changeAsync {
              inputEditor.focus()
            }
          }
        },
      propagateMinConstraints = true,
    ) {
      Row {
        // Passes the values the model and data states hold at the moment this content is invoked.
        FleetAiChatInputEditorView(
          tab,
          editorModel.value,
          editorData.value,
          inputHistory,
          attachedSnippets,
          isEnabled,
          pluginScope
        )
      }
    }
  }
}

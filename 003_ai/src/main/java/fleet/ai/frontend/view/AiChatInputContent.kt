/*
 * Renders the AI chat input box as a callable object that is invoked with a Elnovia context and
 * the input editor's model and data states. It builds one rounded, hoverable, focus-grouped column
 * whose border depends on focus, hover, optional colors from the send entity, and whether the tab
 * is waiting for a response. A remembered state cell tracks focus: it picks the border, and its
 * change from focused to unfocused triggers saving the editor's history. The column stacks
 * attachments, processing status, edit controls, completion menu, character counter and send row.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.actions.cancelCustomSendAction
import fleet.ai.frontend.actions.copySnippetAction
import fleet.ai.frontend.actions.createFileFromSnippetAction
import fleet.ai.frontend.actions.toggleCommandAction
import fleet.ai.frontend.actions.toggleMentionAction
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEditMessageEntity
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.isWaitingForResponse
import fleet.ai.frontend.editor.InputHistory
import fleet.ai.frontend.terminal.pasteSnippetToTerminalAction
import fleet.common.document.EditorEntity
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.layout.outset
import fleet.compose.theme.theme
import fleet.kernel.plugins.PluginScope
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.state
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.contextActions
import elnovia.ui.core.focusData

/**
 * A non-null editedMessage puts the box in edit mode; isEnabled only gates the finish-editing
 * control.
 */
internal class AiChatInputContent(
    private val sendEntity: AiChatSendEntity?,
    private val modifier: Modifier,
    private val pluginScope: PluginScope,
    private val tab: AiAssistantTabEntity,
    private val inputEditor: EditorEntity,
    private val inputFocusRequester: FocusRequester,
    private val attachedSnippets: List<ChatSnippetAttachmentEntity>,
    private val editedMessage: AiChatEditMessageEntity?,
    private val isEnabled: Boolean
) : (ElnoviaContext, State<EditorModel>, State<EditorData>) -> Unit {

    override fun invoke(elnoviaContext: ElnoviaContext, editorModel: State<EditorModel>, editorData: State<EditorData>) {
        // The history is looked up under a fixed key, and a missing entity yields an empty list,
        // so SendRow always receives a list.
        val inputHistory = entity(InputHistory.keyAttr, "ai-assistant-input")?.history ?: emptyList()

        // Remembering the source keeps one instance across recompositions; a fresh one each time
        // would drop the collected hover state.
        val interactionSource = elnoviaContext.remember { MutableInteractionSource() }
        val isHovered by interactionSource.noriaCollectIsHoveredAsState(elnoviaContext)

        // Starts unfocused and is changed only by the onFocusChanged callback below.
        val hasFocus = elnoviaContext.state { false }

        // Custom colors for the input border and for the focus outline, if the send entity provides them
        with(sendEntity?.inputBorderColor?.invoke(elnoviaContext) ?: Pair(null, null)) {
            // With no send entity or no custom colors, both overrides are null and every color
            // below falls back to the theme.
            val (defaultBorderColorOverride, focusedBorderColorOverride) = this

            // Focused uses the override or the focused theme color, hovered uses the override at
            // half alpha or the hovered theme color, and otherwise the theme border is used even
            // when an override exists.
            val defaultBorderColor = if (hasFocus.read()) defaultBorderColorOverride ?: elnoviaContext.theme[AiThemeKeys.AiChatInputBorderFocused]
            else if (isHovered) defaultBorderColorOverride?.applyAlpha(0.5F) ?: elnoviaContext.theme[AiThemeKeys.AiChatInputBorderHovered]
            else elnoviaContext.theme[AiThemeKeys.AiChatInputBorder]

            // Drawn as an inner outline, only while the input has focus.
            val focusBorderColor = focusedBorderColorOverride ?: elnoviaContext.theme[AiThemeKeys.AiInputFieldFocusOutlineDefault]
            // The same color at full and 0.2 alpha feeds the animated border while waiting.
            val waitingForResponseBorderColor = defaultBorderColorOverride ?: elnoviaContext.theme[AiThemeKeys.AiChatInputBorderProgress]
            val borderShape = RoundedCornerShape(8.dp)

            // Applied last in the column's chain, so this padding and inner outline sit inside the
            // 8dp outer border.
            val modelClosure: Modifier.() -> Modifier = {
                this.focusData {
                    // Undo and redo are routed to the input editor's own undo stack.
                    action(UndoActionClosure) { inputEditor.performUndo() }
                    action(RedoActionClosure) { inputEditor.performRedo() }
                }
                    .padding(1.dp)
                    .let { if (hasFocus.read()) it.border(1.dp, focusBorderColor, RoundedCornerShape(7.dp)) else it }
                    .outset(1.dp)
                    .onFocusChanged { focusState ->
                        if (hasFocus.read() && !focusState.hasFocus) {
                            // Launched on the plugin scope so the save runs outside the focus
                            // callback.
                            pluginScope.launch { inputEditor.saveHistory() }
                        }
                        hasFocus.update { focusState.hasFocus }
                    }
            }
            // Context actions are attached to the whole column, so they apply wherever focus sits
            // inside it.
            elnoviaContext.Column(
                modifier = modifier
                    .width(chatMaxWidth)
                    .contextActions(
                        elnoviaContext.copySnippetAction(pluginScope, tab),
                        elnoviaContext.createFileFromSnippetAction(pluginScope),
                        elnoviaContext.toggleMentionAction(inputEditor, inputFocusRequester),
                        elnoviaContext.toggleCommandAction(inputEditor, inputFocusRequester),
                        pasteSnippetToTerminalAction(pluginScope),
                        cancelCustomSendAction(tab),
                    )
                    .background(elnoviaContext.theme[AiThemeKeys.AiChatInputBackground], borderShape)
                    .focusRequester(inputFocusRequester)
                    .focusGroup()
                    .hoverable(interactionSource)
                    .let {
                        // While a response is pending, the animated border replaces the static
                        // one, so hover and focus colors are ignored then.
                        if (tab.isWaitingForResponse) {
                            it.chatInputAnimatedBorder(
                                listOf(waitingForResponseBorderColor, waitingForResponseBorderColor.applyAlpha(0.2f)),
                                shape = borderShape,
                                width = 1.dp,
                                duration = 2.seconds
                            )
                        } else {
                            it.border(1.dp, defaultBorderColor, borderShape)
                        }
                    }
                    .modelClosure()
            ) {
                // The children render top to bottom in this order inside the column.
                AttachedFiles(
                    pluginScope = pluginScope,
                    attachedSnippets = attachedSnippets,
                    editorModel = editorModel,
                    editorData = editorData,
                    editedMessage = editedMessage
                )
                ProcessingMessage(tab)
                // The finish-editing control appears only when a message is being edited and the
                // input is enabled.
                if (editedMessage != null && isEnabled) {
                    FinishEditing(editedMessage, tab, pluginScope)
                }
                CompletionMenu(tab, editorModel, editorData, pluginScope)
                CharactersRemaining(sendEntity)
                SendRow(pluginScope, tab, inputEditor, inputHistory, sendEntity)
            }
        }
    }
}

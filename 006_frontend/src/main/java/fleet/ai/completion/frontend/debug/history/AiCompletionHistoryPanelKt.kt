/*
 * Shows a debug panel that lists recorded AI completion executions and copies the selected entry's
 * request into four editor documents. The composable builds a list model from the entity's history
 * and watches the list state. Each list-state change schedules a database change that rewrites the
 * request, prefix, suffix and context editors through selectEntity and updateDocument. Header
 * buttons open the invocation view, clear the history (which also empties the editors), or toggle
 * auto-selection. With auto-selection on, history changes move the cursor to the newest entry
 * through ListState.select.
 */
@file:JvmName("AiCompletionHistoryPanelKt")

package fleet.ai.completion.frontend.debug.history

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.utils.json.JSON
import andel.text.replaceOperation
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.completion.frontend.debug.goToView
import fleet.ai.completion.frontend.debug.invocation.AiCompletionInvocationViewTypeId
import fleet.common.document.EditorEntity
import fleet.common.document.mutate
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.model.components.ListScrollCommand
import elnovia.model.components.TreePath
import elnovia.remember
import elnovia.state
import elnovia.set
import elnovia.ui.withModifier

/**
 * Shared 8dp horizontal and vertical padding for the header row.
 */
private val PADDING: Modifier = Modifier.padding(8.dp, 8.dp)

@Composable
internal fun ElnoviaContext.AiCompletionHistoryPanel(entity: AiCompletionHistoryViewEntity, autoselectState: StateCell<Boolean>, listState: StateCell<ListState>) {
    val pluginScope = localPluginScope.current
    // List items are rebuilt from the history map's values in its iteration order. The listState
    // cell is the state the list view reads and updates.
    val listModel = listModel(toListItems(entity.history.values.toList()), listState)
    val shouldUpdateSelectedItem = state { false }
    // The first run with autoselect enabled only arms the flag; later history changes select the last item.
    remember(autoselectState.read(), entity.history) {
        if (autoselectState.read()) {
            if (shouldUpdateSelectedItem.read()) {
                val history = entity.history
                // When the history is empty, lastOrNull gives null, which select turns into a
                // cleared cursor and selection.
                listState.update { it.select(history.values.lastOrNull()) }
            } else {
                shouldUpdateSelectedItem.set(true)
            }
        }
    }
    // Keyed on the whole list state, so any change to it, such as a cursor move, selection or
    // scroll, schedules a fresh refill of the editors. A cursor key that is not execution metadata
    // becomes null here, which empties every editor.
    val deferred = remember(listState.read()) {
        val actualListState = listState.read()
        pluginScope.changeAsync {
            selectEntity(entity, actualListState.cursorKey as? AiCompletionExecutionMetadata)
        }
    }
    Column {
        Row(modifier = PADDING) {
            UiText(
                text = "History",
                style = TextStyleKeys.defaultSemiBold,
            )
            Spacer(Modifier.weight(1f))

            Row {
                withTooltip("Completion Invocation Tool") {
                    Button(
                        icon = IconKeys.openInTab,
                        style = ghostButtonStyle(),
                        onClick = {
                            pluginScope.launch {
                                // Opens the invocation view with Unit as its argument, using this
                                // click's action context.
                                goToView(AiCompletionInvocationViewTypeId, Unit, actionContext)
                            }
                        },

                        )
                }
                withTooltip("Clear History") {
                    Button(
                        style = ghostButtonStyle(),
                        icon = IconKeys.close,
                        onClick = {
                            pluginScope.changeAsync {
                                // Replaces the history with an empty map. Calling selectEntity
                                // without metadata then writes empty text into all four editors,
                                // and the list rebuilds from the empty history.
                                this[entity, AiCompletionHistoryViewEntity.HistoryAttr] = persistentMapOf()
                                selectEntity(entity)
                            }
                        },
                    )
                }

                withTooltip("Auto Select Last Context") {
                    ToggleButton(
                        style = ghostToggleButtonStyle(),
                        checked = autoselectState.read(),
                        icon = IconKeys.arrowDown,
                        onClick = {
                            pluginScope.changeAsync {
                                // When the flag was already armed by an earlier run, turning it
                                // back on selects the last entry at once, because the remember
                                // block re-runs on the new value.
                                autoselectState.update { !it }
                            }
                        },
                    )
                }
            }
        }

        withModifier(Modifier.fillMaxWidth()) {
            listView(listModel)
        }
    }
}

/**
 * A null item clears the cursor, the selection and any pending scroll. Otherwise the item becomes
 * the cursor and the only selected key, and a scroll command targets it. The new command keeps the
 * previous x and y kinds, and its timestamp is one past the previous one (4 becomes 5; with no
 * previous command, -1 + 1 gives 0). Because of this, reselecting the same item still yields a
 * distinct command.
 */
private fun ListState.select(item: AiCompletionExecutionMetadata?): ListState {
    if (item == null) {
        return this.copy(
            cursorKey = null,
            selection = persistentHashSetOf(),
            scrollCommand = null,
        )
    }
    return this.copy(
        cursorKey = item,
        selection = persistentHashSetOf(item),
        scrollCommand = ListScrollCommand(
            key = item,
            xKind = this.scrollCommand?.xKind,
            yKind = this.scrollCommand?.yKind,
            timestamp = (this.scrollCommand?.timestamp ?: -1) + 1,
            autoDispose = false,
        )
    )
}

private fun toListItems(metadatas: List<AiCompletionExecutionMetadata>) = metadatas.map {
    completionListItem(it)
}

/**
 * Builds a one-level path: this metadata under a root path whose key is Unit and whose parent is
 * null.
 */
private fun AiCompletionExecutionMetadata.toTreePath(): TreePath {
    return TreePath(this, TreePath(Unit, null))
}


/**
 * A null metadata, or a call of neither Task nor LLM type, yields a null display for every editor,
 * and updateDocument writes that as empty text.
 */
private fun ChangeScope.selectEntity(entity: AiCompletionHistoryViewEntity, metadata: AiCompletionExecutionMetadata? = null) {
    // Task parameters take precedence; the LLM chat is shown only when there are none.
    updateDocument(
        editor = entity.requestEditor,
        display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.let { JSON.Pretty.string(TaskParameters.Companion.serializer(), it) }
            ?: (metadata?.call as? AiCompletionExecutionMetadata.Call.LLM)?.chat?.let { JSON.Pretty.string(LLMChat.Companion.serializer(), it) },
    )

    // Prefix and suffix come only from Task parameters, so LLM calls leave these two editors
    // empty.
    updateDocument(
        editor = entity.prefixEditor,
        display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.display("prefix"),
    )

    updateDocument(
        editor = entity.suffixEditor,
        display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.display("suffix"),
    )

    // The context editor receives exactly the same text as the request editor.
    updateDocument(
        editor = entity.contextEditor,
        display = (metadata?.call as? AiCompletionExecutionMetadata.Call.Task)?.params?.let { JSON.Pretty.string(TaskParameters.Companion.serializer(), it) }
            ?: (metadata?.call as? AiCompletionExecutionMetadata.Call.LLM)?.chat?.let { JSON.Pretty.string(LLMChat.Companion.serializer(), it) },
    )
}

/**
 * Replaces the entire text in one edit, from offset 0 to the current character count. For example,
 * a 120-character document has the range 0..120 replaced by the new text. A null display is
 * written as an empty string, and the mutation carries an empty metadata map.
 */
private fun ChangeScope.updateDocument(editor: EditorEntity, display: String?) {
    val document = editor.document
    document.mutate(this, BoundedOpenMap.empty()) {
        edit(
            document.text.view().replaceOperation(
                0,
                document.text.charCount.toInt(),
                display ?: "",
            )
        )
    }
}

/*
 * Builds the renderer for the AI chat history view. Chats that have at least one child component
 * are listed newest first, and an empty state is shown when there are none. One search-text state
 * feeds both the text input and the list's speed-search filter, so typing narrows the list.
 * Selection and row rendering go to ChatSelectionHandler and ChatListItemFactory, which share the
 * current chat tab, the plugin scope and the rename state.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.conversationPanel
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.navigation.frontend.api.AiChatHistoryLocation

import elnovia.remember
import elnovia.state
import elnovia.ui.components.TextInput
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

internal val AiChatHistoryRendererFactory: ViewBuilder<AiChatHistoryLocation>.(ViewHandle<AiChatHistoryLocation>) -> Renderer = { _ ->
    Renderer {
        // Only chats that have content, most recently updated first
        val chats = AiChatEntity.all().filter {
            // A chat counts as non-empty when at least one ChatComponentEntity points to it
            // through ParentChatAttr.
            entities(ChatComponentEntity.ParentChatAttr, it).isNotEmpty()
        }.sortedBy { -it.lastUpdateTime() }
        if (chats.isEmpty()) {
            emptyState()
        }
        else {
            Column(
                Modifier.width(260.dp).padding(vertical = 8.dp),
                propagateMinConstraints = true,
            ) {
                // If the focused window has no conversation panel or current chat tab, the column
                // is left empty.
                lastFocusedWindowLayout().conversationPanel?.currentChatTab?.let { currentChatTab ->
                    val focusRequester = remember { FocusRequester() }
                    val pluginScope = getCurrent(LocalPluginScope)
                    // Null means no chat is being renamed; the item factory reads and writes this
                    // state.
                    val renamedItem = state<AiChatEntity?> { null }
                    val searchText = state { "" }
                    // The change callback does nothing because the searchText state already holds
                    // the typed text.
                    val searchTextState = textInputModel(searchText, onTextChanged = { _, _ -> })
                    val searchIcon = IconKeys.search
                    TextInput(
                        model = searchTextState,
                        leftIcon = searchIcon,
                        modifier = Modifier.padding(start = 8.dp, end = 8.dp).focusRequester(focusRequester),
                        placeholder = "Search chat",
                        style = largeTextInputStyle(),
                    )
                    Spacer(Modifier.height(16.dp))
                    UiText(
                        "Chats",
                        style = TextStyleKeys.defaultSemiBold,
                        modifier = Modifier.padding(start = 8.dp),
                    )
                    Spacer(Modifier.height(12.dp))
                    val listModifier = Modifier.focusRequester(focusRequester)
                    // The speed search gets its own empty query state, filters by the shared
                    // searchText, hides its popup and leaves the cursor in place.
                    val model = listModel(
                        size = chats.size,
                        options = ListViewOptions(contentPadding = 2.dp, speedSearchOptions = SpeedSearchOptions.Custom(
                            state { "" },
                            filtersState = searchText,
                            showPopup = false,
                            moveCursorStrategy = SpeedSearchOptions.MoveCursorStrategy.NONE,
                        )),
                        selectionModel = ChatSelectionHandler(currentChatTab, pluginScope),
                        content = ChatListItemFactory(chats, renamedItem, pluginScope, currentChatTab),
                    )
                    // With autoScroll set, the list can scroll to keep its cursor in view.
                    listView(
                        model,
                        modifier = listModifier,
                        autoScroll = true
                    )
                }
            }
        }
    }
}

/*
 * Mirrors the current chat of a window layout into an AirActiveChatInfoEntity, rewriting its name
 * and empty flag each time the query emits a non-null chat info. Each emission runs one change
 * transaction that either updates the linked entity or creates a new one.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.entities
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.ui.layout.window.AirActiveChatInfoEntity
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.queryNotNull
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectChatInfo(windowLayout: WindowLayoutEntity) {
    queryNotNull(WindowLayoutCurrentChatInfo(windowLayout))
        .collectLatest { (chatName, isEmptyChat) ->
            change {
                // The literal "Empty Chat" title is stored as an empty name; any other title is
                // kept as is.
                val normalizedChatName = chatName.takeIf { it != "Empty Chat" } ?: ""
                // singleOrNull gives null both when no entity is linked to this layout and when
                // more than one is, and either case falls to creation below.
                val activeChatInfo = entities(AirActiveChatInfoEntity.windowLayoutAttr, windowLayout).singleOrNull()
                if (activeChatInfo != null) {
                    set(activeChatInfo, AirActiveChatInfoEntity.nameAttr, normalizedChatName)
                    set(activeChatInfo, AirActiveChatInfoEntity.isEmptyAttr, isEmptyChat)
                }
                else {
                    // The new entity is linked to the layout, so later emissions find it and
                    // update it instead.
                    new(AirActiveChatInfoEntity) {
                        set(AirActiveChatInfoEntity.windowLayoutAttr, windowLayout)
                        set(AirActiveChatInfoEntity.nameAttr, normalizedChatName)
                        set(AirActiveChatInfoEntity.isEmptyAttr, isEmptyChat)
                    }
                }
            }
        }
}

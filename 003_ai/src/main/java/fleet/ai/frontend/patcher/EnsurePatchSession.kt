/*
 * Looks up the chat's patch session through the parent-chat attribute and opens a shared change
 * only when that lookup returns null.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared

// Creates an empty patch session for the chat unless one already exists.
suspend fun ensurePatchSession(chat: AiChatEntity) {
    val patchSession = entity(AiPatchSessionEntity.ParentChatAttr, chat)
    if (patchSession == null) {
        change {
            shared {
                AiPatchSessionEntity.new {
                    it[Durable.storageKeyAttr] = workspaceDbStorageKey
                    it[AiPatchSessionEntity.ParentChatAttr] = chat
                    // An empty set is the start state; CreatedSourceReplay adds each patch to this
                    // attribute later.
                    it[AiPatchSessionEntity.PatchesAttr] = emptySet()
                }
            }
        }
    }
}

package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.AiChatEntity

/**
 * The chat's patch session, found by its parent chat; ensurePatchSession makes it when the chat is
 * opened.
 */
fun AiChatEntity.getPatchSession(): AiPatchSessionEntity =
  requireNotNull(entity(AiPatchSessionEntity.ParentChatAttr, this)) { "no patch session for chat $uid" }

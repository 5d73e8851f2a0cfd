package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.kernel.DurableEntityType

data class AiPatchSessionEntity(override val eid: EID) : RetractableEntity {
  companion object : DurableEntityType<AiPatchSessionEntity>(AiPatchSessionEntity::class, 18, { AiPatchSessionEntity(it) }) {
    // A session is deleted with its chat, and UNIQUE allows one session per chat. Its patches are
    // deleted with it.
    val ParentChatAttr: Required<AiChatEntity> = requiredRef("chat", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val PatchesAttr: Many<AiPatchEntity> = manyRef("patches", RefFlags.CASCADE_DELETE)
    // The chat and patch that an editor's container shows, as the patch session worker finds them.
    val chatAttr: Optional<AiChatEntity> = optionalRef("containerChat")
    val patchAttr: Optional<AiPatchEntity> = optionalRef("containerPatch")
  }

  var chat: AiChatEntity by ParentChatAttr

  val patches: Set<AiPatchEntity> by PatchesAttr

  /**
   * Patches for which takeToRejectOrNull returns null are left out of the rejection.
   */
  override fun onRetract(): RetractableEntity.Callback {
    // Pair each patch still to be rejected with the base text of its oldest source
    val patchesForFile = patches.mapNotNull(AiPatchEntity::takeToRejectOrNull)
    // A patch without any source is paired with a null base text.
    return rejectAllOnRetract((patchesForFile.map { it.address to it.oldestSource?.baseText }))
  }
}

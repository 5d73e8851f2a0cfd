/*
 * Tab-group toolbar entity tied to exactly one AI patch, which its patch property reads through
 * the required patchAttr reference.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.layout.TabGroupToolbarEntity

data class AiPatchToolbarEntity(
  override val eid: EID,
) : TabGroupToolbarEntity {
  val patch: AiPatchEntity by patchAttr

  companion object : EntityType<AiPatchToolbarEntity>(
    AiPatchToolbarEntity::class,
    { AiPatchToolbarEntity(it) },
    TabGroupToolbarEntity,
  ) {
    // CASCADE_DELETE_BY makes the toolbar entity be removed when its referenced patch is deleted.
    val patchAttr = requiredRef<AiPatchEntity>("patch", RefFlags.CASCADE_DELETE_BY)
  }
}

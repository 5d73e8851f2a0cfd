/*
 * Records which inlays were added to an editor so that retracting this record removes them from
 * the editor's layout. Because the editor reference cascades deletion, retracting the editor also
 * retracts this record and runs the same cleanup.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.removeInlays

internal data class GenerateDocumentationInlayEntity(override val eid: EID) : RetractableEntity {
  companion object : EntityType<GenerateDocumentationInlayEntity>(GenerateDocumentationInlayEntity::class, ::GenerateDocumentationInlayEntity) {
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val InlayIdsAttr = requiredTransient<List<Long>>("inlayIds")
  }
  val editor: EditorEntity by EditorAttr
  val inlayIds: List<Long> by InlayIdsAttr

  override fun onRetract(): RetractableEntity.Callback {
    // The layout and ids are read here, before the callback is returned, so the callback uses no
    // attributes of this entity when it runs.
    val editorLayout = editor.layout
    val idsToRemove = inlayIds
    return RetractableEntity.Callback {
      // the layout may no longer exist when this entity is retracted
      if (editorLayout != null && editorLayout.exists()) {
        editorLayout.removeInlays(this, idsToRemove)
      }
    }
  }
}

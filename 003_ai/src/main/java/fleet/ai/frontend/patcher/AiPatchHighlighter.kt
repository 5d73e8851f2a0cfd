/*
 * Defines a database entity that ties one patch to the session highlighter that draws it, and owns
 * an optional document diff, gutter provider and markup for that patch. Its reference flags set
 * what is deleted with what: it is removed when its highlighter or patch is deleted, and its own
 * diff, gutter provider and markup are removed when it is. The diff lists are transient values
 * read through getters.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import andel.intervals.Interval
import elnovia.model.components.editor.TextAttributesKey

import fleet.common.document.DocumentRetainerEntity
import fleet.diff.frontend.DocumentDiffEntity
import fleet.frontend.ui.editor.AiGutterProviderEntity

data class AiPatchHighlighter(override val eid: EID) : Entity, DocumentRetainerEntity {
  companion object : EntityType<AiPatchHighlighter>(AiPatchHighlighter::class, { AiPatchHighlighter(it) }, DocumentRetainerEntity) {
    val HighlighterAttr: Required<AiPatchSessionHighlighter> = requiredRef("highlighter", RefFlags.CASCADE_DELETE_BY)
    // UNIQUE allows at most one highlighter entity per patch.
    val PatchAttr: Required<AiPatchEntity> = requiredRef("patch", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    // Owned by this entity: deleted with it, and UNIQUE keeps it from being shared with another
    // highlighter.
    val documentDiffAttr: Optional<DocumentDiffEntity> = optionalRef("documentDiff", RefFlags.CASCADE_DELETE, RefFlags.UNIQUE)
    val GutterProvider: Optional<AiGutterProviderEntity> = optionalRef("gutterProvider", RefFlags.CASCADE_DELETE, RefFlags.UNIQUE)
    val MarkupAttr: Optional<AiPatchMarkup> = optionalRef("markup", RefFlags.CASCADE_DELETE, RefFlags.UNIQUE)
    // The diff highlights of the whole session and the diffs of its documents, as the highlighting workers set them.
    val diffsAttr: Optional<List<Interval<Long, TextAttributesKey>>> = optionalTransient("diffs")
    val structDiffsAttr: Optional<List<DocumentDiffEntity?>> = optionalTransient("structDiffs")
  }

  val highlighter: AiPatchSessionHighlighter by HighlighterAttr

  val patch: AiPatchEntity by PatchAttr

  val documentDiff: DocumentDiffEntity? by documentDiffAttr

  val gutterProvider: AiGutterProviderEntity? by GutterProvider

  val markup: AiPatchMarkup? by MarkupAttr

  /**
   * orEmpty returns an empty list while the attribute is unset, so callers never handle null.
   */
  val diffs: List<Interval<Long, TextAttributesKey>> get() = this[diffsAttr].orEmpty()

  /**
   * Reverse lookup: returns the toolbar whose HighlighterAttr points at this entity, or null if no
   * toolbar refers to it.
   */
  val toolbar: AiDiffFragmentToolbar? get() {
    return entity(AiDiffFragmentToolbar.HighlighterAttr, this)
  }
}

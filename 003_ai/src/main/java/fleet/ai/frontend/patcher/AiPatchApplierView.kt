package fleet.ai.frontend.patcher

import fleet.common.document.DocumentEntity
import fleet.diff.frontend.DocumentDiffEntity

/**
 * A patch as one of its highlighters shows it: the document it applies to, and the diff it makes there.
 */
internal class AiPatchApplierView(private val highlighter: AiPatchHighlighter) {
  /** What applies the patch: the document it is applied to. */
  val applier: Applier get() = Applier(highlighter.document)

  /** The diff of the patch in the document; null until the highlighter has one. */
  val documentDiff: DocumentDiffEntity? get() = highlighter.documentDiff

  /** The text with the patch applied: the diff's right side. */
  val outputDocument: DocumentEntity? get() = documentDiff?.document

  /** The diff session the view shows. */
  val session: Session get() = Session(documentDiff)

  class Applier(val inputDocument: DocumentEntity)

  class Session(val document: DocumentDiffEntity?)
}

/** The views of this patch, one for each highlighter that shows it. */
internal fun AiPatchEntity.eachApplierView(): List<AiPatchApplierView> =
  AiPatchHighlighter.PatchAttr.entities(this).map(::AiPatchApplierView)

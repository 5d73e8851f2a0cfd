/*
 * Predicate that is true when an inlay interval holds a fold inlay whose fold is an AiAttachment.
 */
package fleet.ai.frontend.attachments

import andel.intervals.Interval
import andel.lines.Inlay
import elnovia.ui.components.editor.FoldInlay

object NoAttachmentAlready : (Interval<Long, out Inlay>) -> Boolean {
  /**
   * Inlays that are not fold inlays give false.
   */
  override fun invoke(it: Interval<Long, out Inlay>): Boolean =
    (it.data as? FoldInlay)?.fold is AiAttachment
}

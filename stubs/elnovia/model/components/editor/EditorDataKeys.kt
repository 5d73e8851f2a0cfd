// Stand-in for the host UI toolkit's editor (elnovia.model.components.editor): the keys an editor puts in an action's context.
package elnovia.model.components.editor

import andel.editor.EditorScrollKind
import andel.operation.CapturedOffset
import elnovia.model.UniqueDataKey

object EditorDataKeys {
  val editorModel = UniqueDataKey<EditorModel>("editorModel")

  /** Where in the document the action works, when it is not the caret. */
  val targetOffset = UniqueDataKey<CapturedOffset>("targetOffset")

  /** Where in the document the action's work starts, when it spans from one offset to [targetOffset]. */
  val originOffset = UniqueDataKey<CapturedOffset>("originOffset")

  /** How many times in a row the mouse was clicked for the action. */
  val clickCount = UniqueDataKey<Int>("clickCount")

  /** How a vertical scroll the action makes keeps lines around its target. */
  val scrollCommandKindY = UniqueDataKey<EditorScrollKind.Padded>("scrollCommandKindY")
}

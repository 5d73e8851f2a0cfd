// Stand-in for the host UI toolkit's editor component: an action context with where in the editor's document the
// action works and how many clicks made it.
package elnovia.ui.components.editor

import andel.operation.CapturedOffset
import elnovia.model.ActionContext
import elnovia.model.components.editor.EditorDataKeys

fun ActionContext.withTargetOffset(offset: CapturedOffset): ActionContext = put(EditorDataKeys.targetOffset, offset)

fun ActionContext.withClickCount(clickCount: Int): ActionContext = put(EditorDataKeys.clickCount, clickCount)

// Stand-in for the host UI toolkit's fork of compose: what a subcompose layout measures in; a slot's content is laid
// out (recorded) where the layout is, and measured as one child.
package androidx.compose.ui.layout

import elnovia.ElnoviaContext

class SubcomposeMeasureScope(private val context: ElnoviaContext) : MeasureScope() {
  /** Lays out [content] for the slot [slotId] and gives it to measure. */
  fun subcompose(slotId: Any?, content: ElnoviaContext.() -> Unit): List<Measurable> {
    context.layout("Slot", slotId?.toString(), content = content)
    return listOf(Measurable())
  }
}

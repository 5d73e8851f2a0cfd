// Stand-in for the host UI toolkit: a place in a scrolled view that can be scrolled to, and the element that marks it.
package elnovia.ui.core

import elnovia.ElnoviaContext

class ScrollTarget {
  /** What was last asked to be shown (the stand-in draws nothing, so it scrolls nowhere). */
  var target: Any? = null
    private set

  fun setTarget(data: Any?) {
    target = data
  }
}

/** Marks a place; [content] gets the view and the target at that place. */
fun ElnoviaContext.ScrollTarget(content: (ElnoviaContext, ScrollTarget) -> Unit) = content(this, ScrollTarget())

// Stand-in for the host UI toolkit's split view: what its content fills its two parts in (each recorded in turn).
package elnovia.ui.components.split

import elnovia.ElnoviaContext

class SplitContext(private val context: ElnoviaContext) {
  fun first(content: ElnoviaContext.() -> Unit) = context.layout("SplitPart", SplitPart.FIRST.name, content = content)

  fun second(content: ElnoviaContext.() -> Unit) = context.layout("SplitPart", SplitPart.SECOND.name, content = content)
}

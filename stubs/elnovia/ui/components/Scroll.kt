// Stand-in for the host UI toolkit's components: an element that scrolls its content (recorded whole, not drawn).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollDirection

fun ElnoviaContext.scroll(direction: ScrollDirection = ScrollDirection.VERTICAL, content: ElnoviaContext.() -> Unit) = layout("Scroll", content = content)

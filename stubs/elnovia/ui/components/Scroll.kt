// Stand-in for the host UI toolkit's components: an element that scrolls its content (recorded whole, not drawn).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollDirection

fun ElnoviaContext.scroll(direction: ScrollDirection = ScrollDirection.VERTICAL, content: ElnoviaContext.() -> Unit) = layout("Scroll", content = content)

/**
 * The same over a kept [scrollState], its bar shown as [scrollBarVisibility] says, its edges faded by [fadeOptions]; a
 * [reverseLayout] one lays its content out from the bottom.
 */
fun ElnoviaContext.scroll(
  direction: ScrollDirection = ScrollDirection.VERTICAL,
  scrollBarVisibility: ScrollBarVisibility = ScrollBarVisibility.ON_HOVER,
  scrollState: androidx.compose.runtime.MutableState<elnovia.ui.core.ScrollState>,
  fadeOptions: elnovia.ui.core.FadeOptions? = null,
  reverseLayout: Boolean = false,
  modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
  content: ElnoviaContext.() -> Unit,
) = scroll(direction, content)

/** The same with a [modifier]. */
fun ElnoviaContext.scroll(modifier: androidx.compose.ui.Modifier, direction: ScrollDirection = ScrollDirection.VERTICAL, content: ElnoviaContext.() -> Unit) =
  scroll(direction, content)

/** The same over a shared [scrollState], scroll events not passed on past it where [propagate] says STOP. */
fun ElnoviaContext.scroll(
  direction: ScrollDirection,
  propagate: elnovia.model.Propagate,
  scrollState: androidx.compose.runtime.MutableState<elnovia.ui.core.ScrollState>,
  barVisibility: ScrollBarVisibility,
  content: ElnoviaContext.() -> Unit,
) = scroll(direction, content)

/** The same, named as the editor's views name it. */
fun ElnoviaContext.scroll(
  direction: ScrollDirection,
  state: androidx.compose.runtime.MutableState<elnovia.ui.core.ScrollState>,
  scrollPropagation: elnovia.model.Propagate,
  scrollBarVisibility: ScrollBarVisibility,
  content: ElnoviaContext.() -> Unit,
) = scroll(direction, content)

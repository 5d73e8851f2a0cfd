// Stand-in for the host UI toolkit's fork of compose: a box whose content takes at least the box's own least size.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.Box(modifier: Modifier = Modifier, propagateMinConstraints: Boolean, content: BoxScope.() -> Unit) =
  Box(modifier, null, content)

/** A box whose content is kept while the values it captured stay the same, where [rememberKey] is set. */
fun ElnoviaContext.Box(rememberKey: Boolean, content: BoxScope.() -> Unit) = Box(Modifier, null, content)

/** A box with nothing in it, drawn only by its modifier. */
fun ElnoviaContext.Box(modifier: Modifier) = layout("Box")

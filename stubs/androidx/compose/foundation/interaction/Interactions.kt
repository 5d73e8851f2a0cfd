// Stand-in for the host UI toolkit's fork of compose: whether an element is hovered, as state.
package androidx.compose.foundation.interaction

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

fun MutableInteractionSource.noriaCollectIsHoveredAsState(context: ElnoviaContext): State<Boolean> =
  object : State<Boolean> { override val value: Boolean get() = hovered }

/** The same, for a caller that is itself the composition's context. */
fun MutableInteractionSource.noriaCollectIsHoveredAsState(): State<Boolean> =
  object : State<Boolean> { override val value: Boolean get() = hovered }

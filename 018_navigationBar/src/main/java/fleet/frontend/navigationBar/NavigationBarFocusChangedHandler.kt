/*
 * Focus callback that copies whether this element or one of its children holds focus into the
 * shared mutable state on every focus change.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlin.jvm.internal.Lambda
import elnovia.ClosureContext

internal class NavigationBarFocusChangedHandler(private val hasFocusDelegate: MutableState<Boolean>) : Function2<ClosureContext, FocusState, Unit>, Lambda<Unit>(2) {

  override fun invoke(closureContext: ClosureContext, focusState: FocusState): Unit = run {
    hasFocusDelegate.value = focusState.hasFocus
  }
}

/*
 * Wraps a render lambda as a WindowHeaderBar. Equality and hashing follow the wrapped function, so
 * two adapters around the same lambda compare equal.
 */
package fleet.authentication

import fleet.frontend.ui.layout.window.WindowHeaderBar
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext
import elnovia.StateCell

private class WindowHeaderBarAdapter(private val function: ElnoviaContext.(shownState: StateCell<Boolean>?) -> Unit) : WindowHeaderBar, FunctionAdapter {
  override fun ElnoviaContext.render(shownState: StateCell<Boolean>?) {
    function.invoke(this, shownState)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Accepts any WindowHeaderBar that is also a FunctionAdapter, comparing only the delegates.
   */
  override fun equals(other: Any?): Boolean =
    other is WindowHeaderBar && other is FunctionAdapter && this.functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()
}

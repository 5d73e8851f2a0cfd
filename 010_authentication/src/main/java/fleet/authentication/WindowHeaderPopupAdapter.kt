/*
 * Wraps a render lambda as a WindowHeaderPopup, with equality and hashing based on the wrapped
 * function.
 */
package fleet.authentication

import fleet.frontend.ui.layout.window.WindowHeaderPopup
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext

private class WindowHeaderPopupAdapter(private val function: ElnoviaContext.() -> Unit) : WindowHeaderPopup, FunctionAdapter {
  override fun ElnoviaContext.render() {
    function.invoke(this)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Two popups are equal when both are FunctionAdapters with equal delegates. This matches
   * hashCode below.
   */
  override fun equals(other: Any?): Boolean =
    other is WindowHeaderPopup && other is FunctionAdapter && this.functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()
}

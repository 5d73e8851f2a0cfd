/*
 * Supplies false as the initial focus value, as a reusable function object.
 */
package fleet.ai.frontend.view

internal object HasFocusDefault : () -> Boolean {
  override fun invoke(): Boolean = false
}

/*
 * Supplies a constant focus check that always reports false.
 */
package fleet.ai.frontend.view

internal object HasFocusFalse : Function0<Boolean> {
  override fun invoke(): Boolean = false
}

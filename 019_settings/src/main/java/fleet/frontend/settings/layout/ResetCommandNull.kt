/*
 * A shared no-argument function object that always returns null.
 */
package fleet.frontend.settings.layout

internal object ResetCommandNull : () -> Any? {
  override fun invoke(): Any? = null
}

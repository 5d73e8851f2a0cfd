/*
 * Supplies false as the starting value of the licenses refresh flag.
 */
package fleet.plugins.licensing.frontend.impl

internal object RefreshProgressInitializer : () -> Boolean {
  override fun invoke(): Boolean {
    return false
  }
}

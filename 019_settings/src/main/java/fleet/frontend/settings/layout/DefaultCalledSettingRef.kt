/*
 * Singleton function object that always returns a null String when invoked.
 */
package fleet.frontend.settings.layout

internal object DefaultCalledSettingRef : () -> String? {
  override fun invoke(): String? = null
}

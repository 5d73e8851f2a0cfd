/*
 * Singleton function object that always returns null instead of a settings group and Boolean pair.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

internal object DefaultCalledGroupRef : () -> Pair<SettingsGroup, Boolean>? {
  override fun invoke(): Pair<SettingsGroup, Boolean>? {
    return null
  }
}

// Stand-in for the host's frontend settings: what a `settings { }` block registers its settings through; it keeps them.
package fleet.frontend.settings

import fleet.common.settings.SettingsKey

class SettingsRegistrar {
  /** The setting keys registered, in order. */
  val keys: MutableList<SettingsKey<*>> = mutableListOf()

  fun setting(key: SettingsKey<*>) {
    keys.add(key)
  }
}

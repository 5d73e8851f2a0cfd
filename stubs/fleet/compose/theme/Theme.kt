// Stand-in for the host UI toolkit's theme: the values of the theme keys; the stand-in's theme holds the keys' defaults.
package fleet.compose.theme

import elnovia.ElnoviaContext

class Theme(private val values: Map<String, Any?> = emptyMap()) {
  /** The theme's value for [key]; an icon key without one is its own name. */
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: ThemeKey<T>): T = (values[key.id] ?: key.default ?: key.id) as T

  /** The theme's value for [key]; null where neither the theme nor the key has one. */
  @Suppress("UNCHECKED_CAST")
  fun <T> getOrNull(key: ThemeKey<T>): T? = (values[key.id] ?: key.default) as T?

  /** The text style of [key]. */
  fun textSpec(key: ThemeKey<fleet.compose.theme.text.TextSpec>): fleet.compose.theme.text.TextSpec = get(key)

  /** This theme with the given keys set to other values. */
  fun patch(vararg patches: Pair<ThemeKey<*>, Any?>): Theme = Theme(values + patches.associate { (key, value) -> key.id to value })
}

private val defaultTheme = Theme()

val ElnoviaContext.theme: Theme
  @JvmName("theme") get() = defaultTheme

fun ElnoviaContext.getTheme(): Theme = defaultTheme

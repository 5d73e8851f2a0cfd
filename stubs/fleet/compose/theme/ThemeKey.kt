// Stand-in for the host UI toolkit's theme: the key of one themed value (a colour, a text style, an icon's name).
package fleet.compose.theme

class ThemeKey<T>(val id: String, val default: T? = null) {
  override fun toString(): String = id
}

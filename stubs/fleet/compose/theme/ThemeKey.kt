// Stand-in for the host UI toolkit's theme: the key of one themed value (a colour, a text style, an icon's name).
package fleet.compose.theme

class ThemeKey<T>(val id: String, val default: T? = null) {
  /** The key's name, as stored where a key is kept by name. */
  val name: String get() = id

  override fun toString(): String = id
}

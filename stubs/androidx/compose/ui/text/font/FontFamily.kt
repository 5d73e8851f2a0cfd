// Stand-in for the host UI toolkit's fork of compose: a family of fonts, by its name.
package androidx.compose.ui.text.font

class FontFamily(val name: String) {
  /** What finds the font files of a family. */
  interface Resolver
}

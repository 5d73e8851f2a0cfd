// Stand-in for the host UI toolkit's theme: the keys of the theme's text styles.
package fleet.compose.theme.keys

import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

object TextStyleKeys {
  val default = ThemeKey("text.default", TextSpec(13f))
  val defaultMultiline = ThemeKey("text.defaultMultiline", TextSpec(13f))
  val defaultSemiBold = ThemeKey("text.defaultSemiBold", TextSpec(13f, bold = true))
  val header5SemiBold = ThemeKey("text.header5SemiBold", TextSpec(12f, bold = true))
  val medium = ThemeKey("text.medium", TextSpec(12f))
  val small = ThemeKey("text.small", TextSpec(11f))
  val header1 = ThemeKey("text.header1", TextSpec(22f))
  val header2 = ThemeKey("text.header2", TextSpec(18f))
  val header2SemiBold = ThemeKey("text.header2SemiBold", TextSpec(18f, bold = true))
  val header3SemiBold = ThemeKey("text.header3SemiBold", TextSpec(15f, bold = true))
  val code = ThemeKey("text.code", TextSpec(13f))
  val header3 = ThemeKey("text.header3", TextSpec(15f))
  val defaultItalic = ThemeKey("text.defaultItalic", TextSpec(13f, italic = true))
  val defaultSemiBoldItalic = ThemeKey("text.defaultSemiBoldItalic", TextSpec(13f, bold = true, italic = true))
  val header1SemiBold = ThemeKey("text.header1SemiBold", TextSpec(22f, bold = true))
  val header4SemiBold = ThemeKey("text.header4SemiBold", TextSpec(13f, bold = true))
  val codeBold = ThemeKey("text.codeBold", TextSpec(13f, bold = true))
  val text1Default = ThemeKey("text.text1Default", TextSpec(13f))
  val text1Bold = ThemeKey("text.text1Bold", TextSpec(13f, bold = true))
  @get:JvmName("getDefaultKey")
  val Default get() = default
  @get:JvmName("getDefaultItalicKey")
  val DefaultItalic get() = defaultItalic
  @get:JvmName("getDefaultSemiBoldKey")
  val DefaultSemiBold get() = defaultSemiBold
}

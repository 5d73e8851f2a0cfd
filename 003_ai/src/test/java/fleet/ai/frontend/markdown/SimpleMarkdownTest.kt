/*
 * Checks the markdown-to-styled-text conversion and custom link parsing. The markup characters are
 * stripped from the text, and styleOf reads the one annotation over a piece's first character, so
 * each piece here appears once and carries a single style. Link parsing keeps the custom-scheme
 * link and drops the https one.
 */
package fleet.ai.frontend.markdown

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.foundation.text.FontResources
import fleet.compose.theme.Theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class SimpleMarkdownTest {
  /**
   * indexOf finds the piece's first occurrence, and single throws unless exactly one annotation
   * covers that offset.
   */
  private fun AnnotatedString.styleOf(piece: String): Any = text.indexOf(piece).let { at -> annotations.single { at in it.first }.second }

  @Test
  fun `a header, bold, italic, code and a link each get their style`() {
    val theme = Theme()
    val text = markdownToAnnotatedString("# T\n**b** *i* `c` [a](fleet-file://h/a.kt)", theme, FontResources(), FontRasterizationSettings()) { false }
    // The header marker, asterisks, backticks and link target are gone, which leaves "T\nb i c a".
    assertEquals("T\nb i c a", text.text)
    val header = text.styleOf("T") as TextSpec
    // A header is bold with a line height of 2.
    assertTrue(header.bold && header.lineHeight == 2f)
    assertEquals(Pair(true, false), (text.styleOf("b") as TextSpec).let { it.bold to it.italic })
    assertEquals(Pair(false, true), (text.styleOf("i") as TextSpec).let { it.bold to it.italic })
    assertEquals(theme.textSpec(TextStyleKeys.codeBold), text.styleOf("c"))
    assertEquals(LinkAnnotation.Url("fleet-file://h/a.kt"), text.styleOf("a"))
  }

  @Test
  fun `custom links are found and web links are dropped`() {
    val links = InlineLinkInfo.parseCustomLinks("see [f](fleet-file://h/a.kt) and [w](https://example.org)")
    // Only "f" remains, because the https link is not kept.
    assertEquals(listOf("f"), links.map { it.second.linkText })
  }
}

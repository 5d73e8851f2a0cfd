/*
 * Tests the theme designer in two ways: on a hand-built JSON tree, where Node and the builder
 * helpers lay text into one shared buffer, and through a plug-in host that opens a real theme file
 * under a temporary home. The tree test checks that parsePalette and findAllColors give inlays for
 * palette entries, palette names and literal colours. The host test checks that the worker's
 * markup and the palette-based value completion follow the opened file.
 */
package fleet.plugins.themeDesigner.frontend

import andel.text.TextRange
import androidx.compose.ui.graphics.Color
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentComponentEntity
import fleet.frontend.code.daemon.inlayHint.ColorInlay
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.language.json.JsonPlugin
import fleet.schema.common.api.toConfigZipper
import fleet.schema.frontend.api.ConfigSchemaLocation
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** A node of the text in [source] from [startOffset] until [endOffset]. */
private class Node(val source: CharSequence, override val type: Any, override val startOffset: Long, override val endOffset: Long, kids: List<Node> = emptyList()) : SyntaxNode {
  private var parent: Node? = null
  private var index = 0
  /**
   * Keeps the children and sets each child's parent and position, which nextSibling and
   * prevSibling depend on.
   */
  private val kids = kids.onEachIndexed { i, kid -> kid.parent = this; kid.index = i }
  /**
   * Read from the shared buffer on each access; the offsets index that buffer.
   */
  override val text: CharSequence get() = source.subSequence(startOffset.toInt(), endOffset.toInt())
  override val errorMessage: String? get() = null
  override val language: Any? get() = null
  override fun parent(): SyntaxNode? = parent
  override fun firstChild(): SyntaxNode? = kids.firstOrNull()
  override fun lastChild(): SyntaxNode? = kids.lastOrNull()
  override fun nextSibling(): SyntaxNode? = parent?.kids?.getOrNull(index + 1)
  override fun prevSibling(): SyntaxNode? = parent?.kids?.getOrNull(index - 1)
  /**
   * The end is exclusive, so an offset at a child's end belongs to the next child.
   */
  override fun childByOffset(offset: Long): SyntaxNode? = kids.firstOrNull { offset >= it.startOffset && offset < it.endOffset }
}

class ThemeDesignerTest {
  private val source = StringBuilder()
  /**
   * Appends the text and spans from the buffer length before to after, so leaves built in order
   * lie side by side.
   */
  private fun leaf(type: Any, text: String) = Node(source, type, source.length.toLong(), source.append(text).length.toLong())
  /**
   * A node spans from its first child's start to its last child's end; with no children first()
   * throws.
   */
  private fun node(type: Any, vararg kids: Node) = Node(source, type, kids.first().startOffset, kids.last().endOffset, kids.toList())
  /**
   * The leaf includes its quotes, as the string does in JSON text.
   */
  private fun string(text: String) = leaf(JsonElementTypes.STRING_LITERAL, "\"$text\"")
  private fun property(key: String, value: () -> Node) = node(JsonElementTypes.PROPERTY, string(key), leaf(":", ":"), value())
  /**
   * Properties are passed as lambdas so each is built after the opening brace leaf, which keeps
   * buffer order the same as tree order.
   */
  private fun obj(vararg properties: () -> Node) = node(JsonElementTypes.OBJECT, leaf("{", "{"), *properties.map { it() }.toTypedArray(), leaf("}", "}"))

  @Test
  fun `a theme file lies in the themes folder of the user's home`() {
    val home = File(System.getProperty("user.home"))
    // Only files under .fleet/themes count; a JSON file directly in .fleet does not.
    assertTrue(isThemeFile(localFileAddress(home.resolve(".fleet/themes/dark.json"))))
    assertFalse(isThemeFile(localFileAddress(home.resolve(".fleet/dark.json"))))
  }

  @Test
  fun `colour values get inlays, palette names by their palette colour, and other strings none`() {
    // The palette maps Blue to #0000FF; under colors, a names Blue, b is a literal with a 50%
    // alpha suffix, and c is x, which is neither.
    val root = obj({ property("palette") { obj({ property("Blue") { string("#0000FF") } }) } },
                   { property("colors") { obj({ property("a") { string("Blue") } }, { property("b") { string("#00FF0050%") } }, { property("c") { string("x") } }) } })
    val inlays = mutableListOf<Pair<TextRange, ColorInlay>>()
    root.findAllColors(parsePalette(root), inlays)
    // The palette entry itself gets an inlay, "Blue" takes its palette colour, and 50% gives alpha
    // 0x7F, 127 of 255; "x" gets none. Each range includes the quotes.
    assertEquals(listOf("\"#0000FF\"" to Color(0xFF0000FF), "\"Blue\"" to Color(0xFF0000FF), "\"#00FF0050%\"" to Color(0x7F00FF00)),
                 inlays.map { (range, inlay) -> source.substring(range.start.toInt(), range.end.toInt()) to inlay.color })
  }

  @Test
  fun `an open theme file gets its colour inlays, and value completion offers its palette`() = runBlocking<Unit> {
    val home = System.getProperty("user.home")
    // Theme files are looked for under user.home, so it points at a temporary folder while the
    // plug-ins run and is restored in finally.
    System.setProperty("user.home", Files.createTempDirectory("home").toString())
    // JsonPlugin gives the document the JSON tree the worker reads.
    val host = PluginHost().apply { load(JsonPlugin()); load(ThemeDesignerPlugin()) }
    try {
      val file = File(System.getProperty("user.home"), ".fleet/themes/my.json").apply { parentFile.mkdirs() }
      // Sky's "#12345" has five digits; neither it nor "Sky" under colors appears in the expected
      // intervals below.
      file.writeText("""{"palette": {"Blue": "#0000FF", "Sky": "#12345"}, "colors": {"a": "Blue", "b": "#00FF0050%", "c": "Sky"}}""")
      // The document is opened inside runUntilIdle, so the check below sees the worker's markup
      // without waiting.
      val document = host.runUntilIdle { localFileAddress(file).openTextDocument { it } }
      // single: the worker keeps one markup entity for each document.
      val markup = entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<ThemeDesignerMarkupEntity>().single()
      assertEquals(listOf("\"#0000FF\"", "\"Blue\"", "\"#00FF0050%\""),
                   markup.intervals!!.asIterable().map { document.text.view().string(it.from.toInt(), it.to.toInt()) })
      // Completion at an empty string value of this file offers only Blue; Sky, whose palette
      // value is not a colour, is left out.
      val completion = ColorsValueCompletionProvider.provideCompletion(ConfigSchemaLocation.Zipper("".toConfigZipper(String.serializer(), localFileAddress(file))))
      assertEquals(listOf("Blue"), completion.toList().map { it.presentableText })
    }
    finally {
      host.stop()
      System.setProperty("user.home", home)
    }
  }
}

/*
 * Parses a small JSON object holding a line comment and a number, then checks which nodes give
 * text to check.
 */
package fleet.plugins.grazie.json

import andel.text.Text
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class JsonTextContentExtractorTest {
  @Test
  fun `a comment gives its text without the slashes, a number gives none`() = runBlocking {
    val root = jsonParser.parse(Text.fromString("{\n  // text \n  \"n\": 1\n}"), null, CancellationToken.NonCancellable).root()
    val nodes = root.descendants().toList()
    val extractor = JsonTextContentExtractorProvider()
    // The comment is "// text " with a trailing space, and both the slashes and the spaces are
    // dropped, giving "text".
    assertEquals("text", extractor.collectTextContent(nodes.single { it.type == JsonElementTypes.LINE_COMMENT })?.text)
    assertNull(extractor.collectTextContent(nodes.single { it.type == JsonElementTypes.NUMBER_LITERAL }))
  }
}

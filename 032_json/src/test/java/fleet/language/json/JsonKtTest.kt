/*
 * Checks jsonNodeHighlighter on a parsed document: each string literal gets a style by whether it
 * is a property's name or a value.
 */
package fleet.language.json

import andel.text.Text
import elnovia.model.components.editor.HoverableKind
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class JsonKtTest {
  @Test
  fun `a property's name string gets the key style as a link, a value string the string style`() {
    val root = jsonParser.parse(Text.fromString("{\"name\": \"fleet\", \"tags\": [\"a\"]}"), null, CancellationToken.NonCancellable).root()
    val strings = root.descendants().filter { it.type == JsonElementTypes.STRING_LITERAL }.toList()
    // Each string maps to its text, its style key's name and its hoverable kind, so one comparison
    // checks all three.
    val styles = strings.map { jsonNodeHighlighter(it)?.let { key -> "${it.text}=${key.name}/${key.hoverable}" } }
    assertEquals(listOf("\"name\"=key.json/${HoverableKind.HyperLink}", "\"fleet\"=string/${HoverableKind.None}",
                        "\"tags\"=key.json/${HoverableKind.HyperLink}", "\"a\"=string/${HoverableKind.None}"), styles)
  }
}

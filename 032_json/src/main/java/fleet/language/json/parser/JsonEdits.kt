/*
 * Builds edits to a JSON document from its syntax tree, and reads values back out of the tree.
 * Both edit builders measure depth by counting OBJECT and ARRAY nodes among ancestors and render
 * new values at that depth. Each returns an Operation that spans the whole document up to the
 * root's endOffset, with zero-length retains dropped. toJsonElement goes the other way, turning
 * nodes into kotlinx.serialization JSON elements.
 */
package fleet.language.json.parser

import andel.operation.Op
import andel.operation.Operation
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * How JSON written into a file is indented: [indentSize] spaces a level, or a tab where [useTab].
 */
data class JsonIndentOptions(val indentSize: Int, val useTab: Boolean, val tabWidth: Int) {
  /**
   * One indent step: a tab when useTab, otherwise indentSize spaces; tabWidth is not read here.
   */
  val indent: String get() = if (useTab) "\t" else " ".repeat(indentSize)
}

/**
 * The edit that adds `"key": value` as the last property of [jsonObject], indented one level below it.
 */
fun getInsertJsonObjectPropertiesOperation(jsonObject: SyntaxNode, key: String, value: JsonElement, indentOptions: JsonIndentOptions): Operation {
  val level = jsonObject.ancestors().count { it.type == JsonElementTypes.OBJECT || it.type == JsonElementTypes.ARRAY }
  val indent = indentOptions.indent.repeat(level)
  // JsonPrimitive(key) prints the key as a quoted, escaped JSON string.
  val property = "${JsonPrimitive(key)}: ${render(value, indentOptions.indent, indent)}"
  val children = jsonObject.children()
  val last = children.lastOrNull { it.type == JsonElementTypes.PROPERTY }
  // An object with a property gets ",\n", the indent and the new property after its last property.
  // Otherwise the property goes after the first child on a new line, and the closing line is
  // indented one step less. For "{}" at level 1 with a two-space step, this gives "{\n  \"k\":
  // 1\n}" when that first child is "{". This needs at least one child and a level of at least 1,
  // since first() throws on no children and repeat throws on a negative count.
  val (at, insert) =
    if (last != null) last.endOffset to ",\n$indent$property"
    else children.first().endOffset to "\n$indent$property\n${indentOptions.indent.repeat(level - 1)}"
  return insertAt(jsonObject.root().endOffset, at, insert)
}

/**
 * The edit that puts [newValue] in place of the value node [jsonValue].
 */
fun getJsonConfigUpdateOperation(jsonValue: SyntaxNode, newValue: JsonElement, indentOptions: JsonIndentOptions): Operation {
  // Counts OBJECT and ARRAY nodes among ancestors, less one when jsonValue is itself an OBJECT or
  // ARRAY; render then indents the nested lines from that many steps.
  val level = jsonValue.ancestors().count { it.type == JsonElementTypes.OBJECT || it.type == JsonElementTypes.ARRAY } -
    (if (jsonValue.type == JsonElementTypes.OBJECT || jsonValue.type == JsonElementTypes.ARRAY) 1 else 0)
  val text = render(newValue, indentOptions.indent, indentOptions.indent.repeat(level))
  // The Replace carries the old text as well as the new, and the last retain runs to the root's
  // end.
  val ops = listOf(Op.Retain(jsonValue.startOffset), Op.Replace(jsonValue.text.toString(), text), Op.Retain(jsonValue.root().endOffset - jsonValue.endOffset))
  return Operation(ops.filter { it !is Op.Retain || it.len > 0 })
}

/**
 * The value the node holds; where [lenient], a bare name reads as a string, else it fails.
 */
fun SyntaxNode.toJsonElement(lenient: Boolean): JsonElement = when (type) {
  // associate keeps the last property when several share a name.
  JsonElementTypes.OBJECT -> JsonObject(children().filter { it.type == JsonElementTypes.PROPERTY }.associate { property ->
    val key = property.firstChild()!!
    // A quoted key is unquoted through the STRING_LITERAL branch; any other key node is taken as
    // its raw text.
    val name = if (key.type == JsonElementTypes.STRING_LITERAL) (key.toJsonElement(lenient) as JsonPrimitive).content else key.text.toString()
    // The value is the first node after the name that is not a lone token (':', whitespace, a comment).
    name to (property.children().drop(1).firstOrNull { it.firstChild() != null }?.toJsonElement(lenient) ?: JsonNull)
  })
  // Children with no child of their own are skipped, so only nodes with children become array
  // items.
  JsonElementTypes.ARRAY -> JsonArray(children().filter { it.firstChild() != null }.map { it.toJsonElement(lenient) })
  JsonElementTypes.STRING_LITERAL -> JsonPrimitive(unquote(text.toString()))
  JsonElementTypes.NUMBER_LITERAL, JsonElementTypes.BOOLEAN_LITERAL, JsonElementTypes.NULL_LITERAL -> Json.parseToJsonElement(text.toString())
  JsonElementTypes.REFERENCE_EXPRESSION -> if (lenient) JsonPrimitive(text.toString()) else throw SerializationException("Not a JSON value: $text")
  else -> throw SerializationException("Not a JSON value: $text")
}

/**
 * A double-quoted literal is parsed as JSON directly. A single-quoted one is first rewritten in
 * double quotes: the outer quotes are removed, \' is unescaped and each " is escaped. So 'it\'s'
 * becomes "it's" and reads as it's.
 */
private fun unquote(literal: String): String =
  if (literal.startsWith("\"")) (Json.parseToJsonElement(literal) as JsonPrimitive).content
  else (Json.parseToJsonElement("\"" + literal.removeSurrounding("'").replace("\\'", "'").replace("\"", "\\\"") + "\"") as JsonPrimitive).content

/**
 * step is one indent level and indent is the current one: entries go at indent + step and the
 * closing bracket at indent. With step "  " and indent "", {"a":[1]} renders as "{\n  \"a\": [\n
 * 1\n  ]\n}". Empty containers stay on one line.
 */
private fun render(value: JsonElement, step: String, indent: String): String = when (value) {
  is JsonObject -> if (value.isEmpty()) "{}" else value.entries.joinToString(",\n", "{\n", "\n$indent}") { (k, v) ->
    "$indent$step${JsonPrimitive(k)}: ${render(v, step, indent + step)}"
  }
  is JsonArray -> if (value.isEmpty()) "[]" else value.joinToString(",\n", "[\n", "\n$indent]") { "$indent$step${render(it, step, indent + step)}" }
  else -> value.toString()
}

/**
 * length is the whole document's length, so the retain after the insert covers the remaining
 * length - offset.
 */
private fun insertAt(length: Long, offset: Long, text: String): Operation =
  Operation(listOf(Op.Retain(offset), Op.Replace("", text), Op.Retain(length - offset)).filter { it !is Op.Retain || it.len > 0 })

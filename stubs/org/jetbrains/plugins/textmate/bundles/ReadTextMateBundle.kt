// Stand-in for the TextMate engine's bundle reader (org.jetbrains.plugins.textmate.bundles): reads the JSON grammars (`*.tmLanguage.json`) of a
// folder, with their name, scope, file types, first-line pattern and top-level `match` rules; preferences and snippets are not read here.
package org.jetbrains.plugins.textmate.bundles

import java.nio.file.Files
import java.nio.file.Path
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor

fun readTextMateBundle(path: Path): TextMateBundle {
  val files = Files.walk(path).use { paths -> paths.filter { it.fileName.toString().endsWith(".tmLanguage.json") }.sorted().toList() }
  val grammars = files.map { file ->
    val json = Json.parseToJsonElement(Files.readString(file)).jsonObject
    val rules = json["patterns"]?.jsonArray.orEmpty().filterIsInstance<JsonObject>().map { rule -> SyntaxNodeDescriptor(rule.string("name"), rule.attributes()) }
    TextMateGrammar(json["fileTypes"]?.jsonArray.orEmpty().map { TextMateFileNameMatcher.Extension(it.jsonPrimitive.content) },
                    json.string("firstLineMatch"),
                    SyntaxNodeDescriptor(json.string("scopeName"), json.attributes(), rules))
  }
  return TextMateBundle(grammars, emptyList(), emptyList())
}

private fun JsonObject.string(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

private fun JsonObject.attributes(): Map<Constants.StringKey, CharSequence> =
  listOfNotNull(string("name")?.let { Constants.StringKey.NAME to it }, string("match")?.let { Constants.StringKey.MATCH to it }).toMap()

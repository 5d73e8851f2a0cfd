package fleet.language.json.parser

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonLexer
import fleet.com.intellij.json.JsonParser
import fleet.com.intellij.json.JsonParserDefinition
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.PsiParser

/**
 * Parses JSON and JSON5 text into a FILE node that holds the top-level value.
 */
val jsonParser: MarkersIntellijParser = ParserFactory.createMarkerParser(
  rootParser = PsiParser { JsonParser().parse(JsonParserDefinition.FILE, it) },
  lexerFactory = { JsonLexer() },
  incrementalLexing = true,
  whitespaces = JsonParserDefinition.WHITE_SPACES,
  comments = JsonParserDefinition.JSON_COMMENTARIES,
)

/**
 * Whether the node is a property's name: the first child of a PROPERTY, or the string token inside it.
 */
fun isJsonObjectKey(node: SyntaxNode): Boolean {
  val parent = node.parent() ?: return false
  if (parent.type == JsonElementTypes.STRING_LITERAL && node.firstChild() == null) return isJsonObjectKey(parent)
  val key = parent.firstChild() ?: return false
  return parent.type == JsonElementTypes.PROPERTY && key.startOffset == node.startOffset && key.endOffset == node.endOffset
}

/**
 * Whether the node is a line or a block comment.
 */
fun SyntaxNode.isJsonComment(): Boolean = JsonParserDefinition.JSON_COMMENTARIES.contains(type as? IElementType)

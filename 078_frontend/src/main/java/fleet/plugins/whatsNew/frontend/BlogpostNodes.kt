package fleet.plugins.whatsNew.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.language.xml.isXmlText
import fleet.language.xml.xmlTagAttributeValue
import fleet.language.xml.xmlTagName

/** A tag of the post's HTML tree. */
internal fun isXmlTag(node: SyntaxNode): Boolean = xmlTagName(node) != null

/** A link's shown text and its address; a link without href has none. */
internal data class LinkAttrs(val title: String, val url: String?)

internal fun linkAttrs(node: SyntaxNode): LinkAttrs =
  LinkAttrs(collectTextRecursively(node).toString(), xmlTagAttributeValue(node, "href"))

/** The text of every text node below [node], in order, unescaped. */
internal fun collectTextRecursively(node: SyntaxNode, into: StringBuilder = StringBuilder()): StringBuilder {
  if (isXmlText(node)) into.append(node.unescapedText())
  else node.children().forEach { collectTextRecursively(it, into) }
  return into
}

private val entities = mapOf("amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00A0")

/** The node's text with its HTML character references replaced by the characters they stand for. */
internal fun SyntaxNode.unescapedText(): String =
  Regex("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);").replace(text) { match ->
    val ref = match.groupValues[1]
    when {
      ref.startsWith("#x") -> ref.drop(2).toIntOrNull(16)?.let { String(Character.toChars(it)) }
      ref.startsWith("#") -> ref.drop(1).toIntOrNull()?.let { String(Character.toChars(it)) }
      else -> entities[ref]
    } ?: match.value
  }

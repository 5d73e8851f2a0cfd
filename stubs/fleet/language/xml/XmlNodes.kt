// Stand-in for the host's XML/HTML language support: the HTML language's id and what a node of its tree is (a tag, its name and attributes, a text).
package fleet.language.xml

import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

val htmlId: LanguageId = LanguageId("html")

private fun SyntaxNode.children(): Sequence<SyntaxNode> = generateSequence(firstChild()) { it.nextSibling() }

/** A text between tags. */
fun isXmlText(node: SyntaxNode): Boolean = node.type.toString() == "XML_TEXT"

/** The name of the tag [node], or null where it is no tag. */
fun xmlTagName(node: SyntaxNode): String? =
  if (node.type.toString() != "XML_TAG") null else node.children().firstOrNull { it.type.toString() == "XML_NAME" }?.text?.toString()

/** The value of the attribute [name] of the tag [node], unquoted; null where it has none. */
fun xmlTagAttributeValue(node: SyntaxNode, name: String): String? =
  node.children().filter { it.type.toString() == "XML_ATTRIBUTE" }
    .firstOrNull { attribute -> attribute.children().firstOrNull()?.text?.toString() == name }
    ?.children()?.firstOrNull { it.type.toString() == "XML_ATTRIBUTE_VALUE" }?.text?.toString()?.trim('"', '\'')

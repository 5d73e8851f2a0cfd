// Stand-in for the host's language support: a document's syntax (parsed by the parser contributed for its language),
// the leaf at an offset, the named nodes and their aspects.
package fleet.frontend.lang

import andel.text.TextRange
import fleet.api.workspace.document.LanguageId
import com.jetbrains.rhizomedb.get
import fleet.ast.NodeWithAspect
import fleet.ast.Parser
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.ContributionRegistry
import fleet.util.CancellationToken

/** The language of [document]: the one with a parser whose name is the file's extension, ignoring case. */
fun languageOf(document: DocumentEntity): LanguageId? {
  val extension = document[DocumentEntity.documentFileAttr]?.fileAddress?.path?.components?.lastOrNull()?.substringAfterLast('.', "") ?: return null
  return ContributionRegistry.all("parser").firstOrNull { it.name.equals(extension, ignoreCase = true) }?.let { LanguageId(it.name) }
}

/** The trees of [document]: one, by the parser of its language; none where it has no language. */
fun getSyntaxes(document: DocumentEntity): List<Syntax> {
  val language = languageOf(document) ?: return emptyList()
  val parser = ContributionRegistry.all("parser").last { it.name == language.name }.value as Parser
  return listOf(Syntax(parser.parse(document.text, null, CancellationToken.NonCancellable), parser))
}

/** The tree that covers [offset] of [document]. */
fun syntaxAtOffset(document: DocumentEntity, offset: Long): Syntax? = getSyntaxes(document).firstOrNull()

fun languageSelection(language: LanguageId): LanguageSelection = LanguageSelection(language)

/** The leaf at [offset] (the one ending there, at the text's end). */
fun contextLeaf(root: SyntaxNode, offset: Long, selection: LanguageSelection): SyntaxNode {
  var node = root
  while (true) node = node.childByOffset(offset) ?: node.childByOffset(offset - 1)?.takeIf { offset >= node.endOffset } ?: return node
}

/** What the node is shown as. */
fun NodeWithAspect<PresentableNodeAspect>.name(): String? = aspect.presentation(node)

/** The presentable aspect of each node type, from every language's registered aspects. */
internal fun presentableAspect(type: Any): PresentableNodeAspect? =
  ContributionRegistry.all("nodeAspects").firstNotNullOfOrNull { (it.value as AspectsRegistrar)[NodeAspectKey(PresentableNodeAspect.Id, type)] }

/** The named nodes of [roots], nested as in the trees, by the aspects of their types. */
fun symbolTree(roots: List<SyntaxNode>, aspects: Map<Any, PresentableNodeAspect>): SymbolTree {
  fun symbols(node: SyntaxNode): List<SymbolTree> {
    val children = generateSequence(node.firstChild()) { it.nextSibling() }.flatMap { symbols(it) }.toList()
    val aspect = aspects[node.type]?.takeIf { it.isFileStructureElement(node) } ?: return children
    val range = TextRange(node.startOffset, node.endOffset)
    return listOf(SymbolTree(aspect.presentation(node) ?: "", range, range, children))
  }
  return SymbolTree("", null, null, roots.flatMap { symbols(it) })
}

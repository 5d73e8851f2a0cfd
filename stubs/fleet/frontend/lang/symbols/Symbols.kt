// Stand-in for the host's language support (fleet.frontend.lang.symbols): which aspect shows a node as a symbol, and symbols as tree items.
package fleet.frontend.lang.symbols

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.lang.presentableAspect
import elnovia.ui.components.tree.TreeItem

/** The presentable aspect of each node of [ast]; null where the language registers none. */
fun nodeToAspect(language: LanguageId, ast: AST<*>): ((SyntaxNode) -> PresentableNodeAspect?)? {
  fun types(node: SyntaxNode): Sequence<Any> = sequenceOf(node.type) + generateSequence(node.firstChild()) { it.nextSibling() }.flatMap { types(it) }
  if (types(ast.root()).none { presentableAspect(it) != null }) return null
  return { node -> presentableAspect(node.type) }
}

/** The presentable aspect of each node type in the trees of [document]. */
fun nodeToAspect(document: DocumentEntity, language: LanguageId?): Map<Any, PresentableNodeAspect> {
  fun types(node: SyntaxNode): Sequence<Any> = sequenceOf(node.type) + generateSequence(node.firstChild()) { it.nextSibling() }.flatMap { types(it) }
  return getSyntaxes(document).mapNotNull { it.astAdjusted }.flatMap { types(it.root()) }.distinct()
    .mapNotNull { type -> presentableAspect(type)?.let { type to it } }.toMap()
}

fun treeItem(tree: SymbolTree, root: Boolean): TreeItem<SymbolTree> =
  TreeItem(id = tree.range ?: tree.name, value = tree, defaultExpanded = root, hasChildren = tree.children.isNotEmpty(),
           presentation = tree.name, children = { tree.children.map { treeItem(it, false) } })

/** For the language of [document], the presentable aspect of a node of its tree. */
fun nodeToAspect(document: DocumentEntity): Map<LanguageId?, (SyntaxNode) -> PresentableNodeAspect?> =
  mapOf(fleet.frontend.lang.languageOf(document) to { node: SyntaxNode -> presentableAspect(node.type) })

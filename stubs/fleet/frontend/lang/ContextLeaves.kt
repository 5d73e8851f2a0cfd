// Stand-in for the host's language support: the leaf at an offset, asked of a tree's node.
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The leaf of this tree at [offset]. */
fun SyntaxNode.contextLeaf(offset: Int, selection: LanguageSelection): SyntaxNode = contextLeaf(this, offset.toLong(), selection)

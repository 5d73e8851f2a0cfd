// Stand-in for the markdown parser library: the source text a node covers.
package org.intellij.markdown.ast

fun ASTNode.getTextInNode(allFileText: CharSequence): CharSequence = allFileText.subSequence(startOffset, endOffset)

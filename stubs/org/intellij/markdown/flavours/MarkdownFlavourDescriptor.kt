// Stand-in for the markdown parser library: the markdown dialect a parser reads.
package org.intellij.markdown.flavours

interface MarkdownFlavourDescriptor {
  /** A span of this dialect's own that starts at [from] in [text] (before [to]), or null: the parser makes it a node. */
  fun customSpan(text: String, from: Int, to: Int): MarkdownSpan? = null
}

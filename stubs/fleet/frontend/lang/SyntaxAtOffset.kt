// Stand-in for the host's language support: the syntax that covers an offset of a document, asked of the document.
package fleet.frontend.lang

import fleet.common.document.DocumentEntity

/** The tree that covers [offset] of this document. */
fun DocumentEntity.syntaxAtOffset(offset: Long): Syntax? = syntaxAtOffset(this, offset)

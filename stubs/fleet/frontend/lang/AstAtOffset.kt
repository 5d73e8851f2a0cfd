// Stand-in for the host's language support: the syntax tree that covers an offset of a document (this host has one
// tree a document, with no embedded languages).
package fleet.frontend.lang

import fleet.common.document.DocumentEntity

@Suppress("UNUSED_PARAMETER")
suspend fun astAtOffset(document: DocumentEntity, offset: Long): DocumentAst? = document.ast

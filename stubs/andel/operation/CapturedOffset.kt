// Stand-in for the host editor's offset taken at one point of a document's history (andel.operation).
package andel.operation

import andel.editor.Document

data class CapturedOffset(val offset: Long, val document: Document)

fun Document.captureOffset(offset: Long): CapturedOffset = CapturedOffset(offset, this)

// Stand-in for the host's document model: a document entity seen as an editor document, with its current text.
package fleet.common.document

import andel.editor.Document
import andel.editor.MutableDocument

fun DocumentEntity.asDocument(): Document = MutableDocument(text)

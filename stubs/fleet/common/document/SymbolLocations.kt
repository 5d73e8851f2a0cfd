// Stand-in for the host's document model: a range of an open document as a symbol location.
package fleet.common.document

import andel.text.TextRange
import com.jetbrains.rhizomedb.getRequired
import fleet.api.FileDescriptor
import fleet.kernel.Durable

/** The [range] of [document], named by the document's durable id. */
fun SymbolLocation(document: DocumentEntity, range: () -> TextRange): fleet.api.SymbolLocation =
  fleet.api.SymbolLocation(FileDescriptor.Document(document.getRequired(Durable.id)), range())

// Stand-in for the host's document model: making an anchor at an offset of a document.
package fleet.common.document

import andel.operation.Sticky
import com.jetbrains.rhizomedb.ChangeScope

fun ChangeScope.createAnchor(document: DocumentEntity, offset: Long, sticky: Sticky = Sticky.LEFT): LocalAnchor =
  LocalAnchor(document, offset, sticky)

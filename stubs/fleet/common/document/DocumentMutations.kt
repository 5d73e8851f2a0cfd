// Stand-in for the host's document model: editing a document's text in a change, with the edit's metadata.
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.document.MutableDocument
import fleet.util.openmap.BoundedOpenMap

/** Runs [f] on the document in [changeScope]; the stand-in keeps no [meta]. */
fun <T> DocumentEntity.mutate(changeScope: ChangeScope, meta: BoundedOpenMap<andel.editor.Document, Any>, f: MutableDocument.() -> T): T =
  fleet.frontend.document.mutate(this, changeScope, f)

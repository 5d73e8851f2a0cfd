/*
 * Restores a batch of files inside one database change. Each pair that has both an address and a
 * text gets the document bound to that address, if there is one, fully replaced with the text.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.common.document.DocumentFileEntity
import fleet.frontend.document.mutate

internal class RejectAllOnRetractChange(
    private val toRestore: Collection<Pair<FileAddress?, Text?>>,
) : Function1<ChangeScope, Unit> {
    override fun invoke(change: ChangeScope) {
        toRestore.forEach { (file, text) ->
            if (file == null || text == null) return@forEach
            entity(
                DocumentFileEntity.fileAddressAttr,
                file,
            )?.document?.let { document ->
                document.mutate(change) { RestoreDocumentText(text)(this) }
            }
            // An empty restore text also starts deleting the file, even when no document was found
            // for its address.
            if (text.charCount == 0) {
                deleteFileAsync(file)
            }
        }
    }
}

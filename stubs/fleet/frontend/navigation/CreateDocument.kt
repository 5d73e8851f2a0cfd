// Stand-in for the host's documents: a new document of its own text, not backed by a file.
package fleet.frontend.navigation

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.StorageKey

/** A document holding [text], writable where [edit], kept in the storage [storageKey]. */
fun SharedChangeScope.createDocument(text: Text, edit: Boolean, storageKey: StorageKey?): DocumentEntity =
  new(DocumentEntity) {
    it[DocumentEntity.textAttr] = text
    it[DocumentEntity.writableAttr] = edit
    if (storageKey != null) it[Durable.storageKeyAttr] = storageKey
  }

/** A document holding [content]; the stand-in keeps no file for [location] and no owner, so it is writable. */
@Suppress("UNUSED_PARAMETER")
fun SharedChangeScope.createDocument(content: Text, owned: Boolean, location: fleet.api.workspace.DocumentLocation?, storageKey: StorageKey?): DocumentEntity =
  createDocument(content, true, storageKey)

package fleet.ai.frontend.providers.document

import ai.grazie.code.files.model.DocumentProvider
import andel.text.charSequence
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.navigation.openTextDocument
import kotlin.coroutines.cancellation.CancellationException

/**
 * Documents by file address on any host: the document a file is open in, else one the providers
 * opened before (while caching is registered), else the file opened as a text document now. A file
 * that cannot be read has no document.
 */
object FleetGlobalDocumentProvider : DocumentProvider<FileAddress, DocumentEntity> {
  override suspend fun document(path: FileAddress): DocumentEntity? =
    entity(DocumentFileEntity.fileAddressAttr, path)?.document
      ?: ProvidedDocuments.get(path)
      ?: runCatching { path.openTextDocument { it } }.onFailure { if (it is CancellationException) throw it }
        .getOrNull()?.also { ProvidedDocuments.put(path, it) }

  override suspend fun text(document: DocumentEntity): CharSequence? = document.text.view().charSequence()
}

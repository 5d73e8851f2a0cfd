/*
 * Binds one host to the global provider: each path becomes a file address on that host, and lookup
 * and text reading are passed on.
 */
package fleet.ai.frontend.providers.document

import ai.grazie.code.files.model.DocumentProvider
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity

/** Documents by path on [host], as [FleetGlobalDocumentProvider] finds them. */
class FleetLocalDocumentProvider(private val host: HostId) : DocumentProvider<ProtocolPath, DocumentEntity> {
  /**
   * The lookup order and caching are the global provider's, and a file that cannot be read gives
   * null.
   */
  override suspend fun document(path: ProtocolPath): DocumentEntity? = FleetGlobalDocumentProvider.document(FileAddress(host, path))

  override suspend fun text(document: DocumentEntity): CharSequence? = FleetGlobalDocumentProvider.text(document)
}

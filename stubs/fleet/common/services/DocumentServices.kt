// Stand-in for the host's services: keeping what providers report of the documents they serve, and finding the one that serves a document.
package fleet.common.services

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.api.DocumentStatus
import fleet.api.topology.ApiKey
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.service
import fleet.rpc.RemoteApi

/** Sets what [provider] serves the document of [status] with, made if missing. */
fun ChangeScope.updateOrCreateDocumentStatus(status: DocumentStatus, provider: ServiceProviderEntity) {
  val existing = entities(DocumentServiceInfoEntity.fileAddressAttr, status.fileAddress).firstOrNull { it.serviceProviderEntity == provider }
  val info = existing ?: new(DocumentServiceInfoEntity) {
    it[DocumentServiceInfoEntity.fileAddressAttr] = status.fileAddress
    it[DocumentServiceInfoEntity.serviceProviderEntityAttr] = provider
  }
  info[DocumentServiceInfoEntity.apiNamesAttr] = status.apis
}

/** The services of [api] of the providers that serve [document]'s file with it. */
fun <A : RemoteApi<*>> documentServices(api: ApiKey<A>, document: DocumentEntity): List<Service<A>> {
  val address = document.documentFileEntity?.fileAddress ?: return emptyList()
  return entities(DocumentServiceInfoEntity.fileAddressAttr, address)
    .filter { api.descriptor.apiFqn in it.apiNames }
    .mapNotNull { service(it.serviceProviderEntity, api) }
}

/** The service of [key] of the one provider that serves the document of [editor] with it, or null. */
fun <A : RemoteApi<*>> singleDocumentService(key: ApiKey<A>, editor: EditorEntity): Service<A>? {
  val address = editor.document.documentFileEntity?.fileAddress ?: return null
  return entities(DocumentServiceInfoEntity.fileAddressAttr, address)
    .filter { key.descriptor.apiFqn in it.apiNames }
    .mapNotNull { service(it.serviceProviderEntity, key) }
    .singleOrNull()
}

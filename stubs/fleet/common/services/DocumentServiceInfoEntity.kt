// Stand-in for the host's services: which APIs a service provider serves one document with, as it reported.
package fleet.common.services

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.api.topology.ApiFqn
import fleet.common.document.DocumentEntity
import fleet.common.topology.ServiceProviderEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class DocumentServiceInfoEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by fileAddressAttr
  val serviceProviderEntity: ServiceProviderEntity by serviceProviderEntityAttr
  /** The full names of the APIs served for the document. */
  val apiNames: List<String> by apiNamesAttr

  /** The same APIs, by name. */
  val apis: Map<ApiFqn, String> get() = apiNames.associateBy { ApiFqn(it) }

  companion object : EntityType<DocumentServiceInfoEntity>(DocumentServiceInfoEntity::class, ::DocumentServiceInfoEntity) {
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val serviceProviderEntityAttr = requiredRef<ServiceProviderEntity>("serviceProviderEntity", RefFlags.CASCADE_DELETE_BY)
    val apiNamesAttr = requiredValue("apiNames", ListSerializer(String.serializer()))
    /** The document the APIs serve, where the info is about an open one. */
    val documentEntityAttr = optionalRef<DocumentEntity>("documentEntity")
  }
}

/*
 * Stores auto-import state for each project root in the durable database: whether auto-import is
 * on, whether changes are pending, an optional build system id, and a reference to the provider of
 * the auto-import service. Entities are keyed by project root address and written by
 * updateAutoImportEntity. The autoImportService getter turns the stored provider reference back
 * into a callable API.
 */
package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get

import fleet.api.AutoImportApi
import fleet.api.FileAddress
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.service
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class AutoImportEntity(override val eid: EID) : Entity {
  val projectRootFileAddress: FileAddress by ProjectRootFileAddressAttr
  val hasPendingChanges: Boolean by HasPendingChangesAttr
  val autoImportEnabled: Boolean by AutoImportEnabledAttr
  val buildSystemId: String? by BuildSystemIdAttr

  /**
   * Resolves the stored provider entity through service and takes its api. The !! makes a null
   * lookup throw instead of returning null.
   */
  val autoImportService: AutoImportApi
    get() = service(this[AutoImportServiceAttr], AutoImportApi)!!.api

  companion object : DurableEntityType<AutoImportEntity>(AutoImportEntity::class, ::AutoImportEntity) {
    /**
     * UNIQUE indexing allows at most one entity per address and enables the address lookup that
     * updateAutoImportEntity relies on.
     */
    val ProjectRootFileAddressAttr = requiredValue("projectRootFileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    val HasPendingChangesAttr = requiredValue("hasPendingChanges", Boolean.serializer())
    val AutoImportEnabledAttr = requiredValue("autoImportEnabled", Boolean.serializer())
    /**
     * Optional, so buildSystemId reads as null until it is set.
     */
    val BuildSystemIdAttr = optionalValue("buildSystemId", String.serializer())
    val AutoImportServiceAttr = requiredRef<ServiceProviderEntity>("autoImportService", RefFlags.CASCADE_DELETE_BY)
  }
}

/*
 * Records, per service provider entity, the list of debugger ids that provider supports.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebuggerId
import kotlinx.serialization.builtins.ListSerializer

/**
 * The debuggers that a debug backend's provider supports, kept beside the provider.
 */
data class SupportedDebuggers(override val eid: EID) : Entity {
  companion object : DurableEntityType<SupportedDebuggers>(SupportedDebuggers::class, ::SupportedDebuggers) {
    /**
     * RefFlags.UNIQUE allows at most one SupportedDebuggers per provider. CASCADE_DELETE_BY
     * removes it when its provider is deleted.
     */
    val serviceProviderAttr = requiredRef<ServiceProviderEntity>("serviceProvider", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val supportedDebuggersAttr = optionalValue("supportedDebuggers", ListSerializer(DebuggerId.serializer()))
  }
}

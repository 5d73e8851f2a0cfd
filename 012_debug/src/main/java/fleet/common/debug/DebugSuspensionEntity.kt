/*
 * Declares the durable entity for a debugger suspension. It links a unique suspension id to its
 * session, an optional breakpoint id and the service provider hosting the debug backend. Stacks
 * refer to it through their own required reference. Most properties read companion-declared
 * attributes, but backend resolves a service on each access.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.getRequired
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.service
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebugValuePresentation

data class DebugSuspensionEntity(override val eid: EID) : DebugEntity {
  val suspensionId: DebugSuspensionId by SuspensionIdAttr

  /**
   * This is resolved on every read: it takes the required backend provider and asks it for
   * DebugBackendApi. The !! throws if that provider yields null for the service.
   */
  val backend: Service<DebugBackendApi>
    get() = getRequired(BackendAttr).service(DebugBackendApi)!!

  val session: DebugSessionEntity by SessionAttr

  val breakpointId: DebugBreakpointId? by BreakpointIdAttr

  /**
   * Suspensions have no presentation of their own, so this is always null.
   */
  override val valuePresentation: DebugValuePresentation? get() = null

  companion object : DurableEntityType<DebugSuspensionEntity>(DebugSuspensionEntity::class,
                                                              ::DebugSuspensionEntity,
                                                              DebugEntity) {
    internal val SuspensionIdAttr = requiredValue("suspensionId", DebugSuspensionId.serializer(), Indexing.UNIQUE)
    /**
     * This references the provider entity rather than the service itself, and the backend getter
     * does the lookup.
     */
    internal val BackendAttr = requiredRef<ServiceProviderEntity>("backend")
    /**
     * UNIQUE reference: at most one suspension may point at a given session, and it is deleted
     * together with that session.
     */
    internal val SessionAttr = requiredRef<DebugSessionEntity>("session", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * This is optional, so breakpointId is null when the suspension carries no breakpoint id.
     */
    internal val BreakpointIdAttr = optionalValue("breakpointId", DebugBreakpointId.serializer())
  }
}

/*
 * Implements MercurySimulatorsApi on the calling side. Every method turns into a call of
 * invocationHandler with its own name and an argument array. Whatever the handler returns is then
 * cast to the method's declared return type.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * The name strings passed here must match the names that
 * MercurySimulatorsApiRemoteApiDescriptorImpl accepts in call and getSignature, since both raise
 * an error for any other name.
 */
class MercurySimulatorsApiClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : MercurySimulatorsApi {
  override suspend fun getWatchingFileAddressesFlow(): Flow<List<FileAddress>> {
    // Only the Flow type itself is checked by this cast; a wrong element type shows up only when
    // items are collected.
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getWatchingFileAddressesFlow", emptyArray()) as Flow<List<FileAddress>>
  }

  override suspend fun refresh(): Deferred<Unit> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("refresh", emptyArray()) as Deferred<Unit>
  }

  override suspend fun getRunningSimulatorRuntimesUpdatesFlow(): Flow<SimulatorUpdateStatus> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getRunningSimulatorRuntimesUpdatesFlow", emptyArray()) as Flow<SimulatorUpdateStatus>
  }

  /**
   * The requestor goes in position 0, which is where the descriptor's call reads it.
   */
  override suspend fun getIncompatibleSimulatorRuntimesDialogFlow(requestor: RequestorId): Flow<IncompatibleVirtualExecutionTargetDialog> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getIncompatibleSimulatorRuntimesDialogFlow", arrayOf(requestor)) as Flow<IncompatibleVirtualExecutionTargetDialog>
  }
}

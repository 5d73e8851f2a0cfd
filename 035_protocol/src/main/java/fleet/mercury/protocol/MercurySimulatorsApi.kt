/*
 * An RPC interface for simulator runtimes: flows of watched file addresses, update status and
 * incompatibility dialogs, and a refresh that returns a Deferred.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

@Rpc
interface MercurySimulatorsApi : RemoteApi<Unit> {
  suspend fun getWatchingFileAddressesFlow(): Flow<List<FileAddress>>
  suspend fun refresh(): Deferred<Unit>
  suspend fun getRunningSimulatorRuntimesUpdatesFlow(): Flow<SimulatorUpdateStatus>
  suspend fun getIncompatibleSimulatorRuntimesDialogFlow(requestor: RequestorId): Flow<IncompatibleVirtualExecutionTargetDialog>
}

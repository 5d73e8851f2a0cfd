/*
 * Describes MercurySimulatorsApi for the RPC layer. call routes an incoming method name and
 * argument array to a real implementation. clientStub builds the calling-side proxy, and
 * getSignature gives each method's parameters and return kind, along with the serializers for its
 * data. The four method names must stay identical across call, getSignature and the stub, because
 * both lookups raise an IllegalStateException through error for any other name.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object MercurySimulatorsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MercurySimulatorsApi> {
  override suspend fun call(impl: MercurySimulatorsApi, methodName: String, args: Array<Any?>): Any? {
    // Arguments arrive by position. The only method with a parameter takes its RequestorId from
    // args[0], so a value of another type there throws ClassCastException.
    val result = when (methodName) {
      "getWatchingFileAddressesFlow" -> impl.getWatchingFileAddressesFlow()
      "getRunningSimulatorRuntimesUpdatesFlow" -> impl.getRunningSimulatorRuntimesUpdatesFlow()
      "getIncompatibleSimulatorRuntimesDialogFlow" -> impl.getIncompatibleSimulatorRuntimesDialogFlow(args[0] as RequestorId)
      "refresh" -> impl.refresh()
      else -> error("fleet.mercury.protocol.MercurySimulatorsApi does not have method $methodName")
    }
    return result
  }

  /**
   * The proxy takes three parameters, the last of which is a Continuation. It is cast to a
   * two-parameter suspend function type so the stub can invoke it with an ordinary suspending
   * call.
   */
  override fun clientStub(proxy: (methodName: String, args: Array<Any?>, Continuation<Any?>) -> Any?): MercurySimulatorsApi = MercurySimulatorsApiClientStub(proxy as suspend (String, Array<Any?>) -> Any?)

  /**
   * The error messages in call and getSignature repeat this name as a literal, so changing it
   * means changing those strings too.
   */
  override val apiFqn: String = "fleet.mercury.protocol.MercurySimulatorsApi"

  override fun getSignature(methodName: String): RpcSignature {
    // Every return kind here is non-shared. Three methods return Flow and refresh returns a
    // Deferred carrying Unit. For example, getWatchingFileAddressesFlow sends each emitted
    // List<FileAddress> through ListSerializer wrapping FileAddress.serializer().
    val sig = when (methodName) {
      "getWatchingFileAddressesFlow" -> RpcSignature(
        methodName = "getWatchingFileAddressesFlow",
        parameters = emptyArray(),
        returnType = RemoteKind.Flow(
          elementType = RemoteKind.Data(ListSerializer(FileAddress.serializer())),
          shared = false,
        ),
      )
      "getRunningSimulatorRuntimesUpdatesFlow" -> RpcSignature(
        methodName = "getRunningSimulatorRuntimesUpdatesFlow",
        parameters = emptyArray(),
        returnType = RemoteKind.Flow(
          elementType = RemoteKind.Data(SimulatorUpdateStatus.serializer()),
          shared = false,
        ),
      )
      "getIncompatibleSimulatorRuntimesDialogFlow" -> RpcSignature(
        methodName = "getIncompatibleSimulatorRuntimesDialogFlow",
        parameters = arrayOf(
          ParameterDescriptor(
            name = "requestor",
            type = RemoteKind.Data(RequestorId.serializer())),
        ),
        returnType = RemoteKind.Flow(
          elementType = RemoteKind.Data(IncompatibleVirtualExecutionTargetDialog.serializer()),
          shared = false,
        ),
      )
      "refresh" -> RpcSignature(
        methodName = "refresh",
        parameters = emptyArray(),
        returnType = RemoteKind.Deferred(
          elementType = RemoteKind.Data(Unit.serializer()),
          shared = false,
        ),
      )
      else -> error("fleet.mercury.protocol.MercurySimulatorsApi does not have method $methodName")
    }
    return sig
  }
}

// Stands in for the host RPC transport: an in-process one that carries calls to an implementation in the same program, encoding what crosses it as the wire would.
package fleet.rpc.core

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * A client stub made by the descriptor hands the method name and arguments to this transport; each
 * argument and the answer go through JSON with the serializer that the descriptor's signature names
 * (a flow item by item), and the descriptor's `call` reaches the implementation. Other kinds (channels,
 * deferreds, remote objects) are handed on as they are. Map keys may be structured (a RunTask).
 */
class InProcessTransport(val json: Json = Json { allowStructuredMapKeys = true }) {
  fun <A : RemoteApi<*>> client(descriptor: RemoteApiDescriptor<A>, impl: A): A =
    descriptor.clientStub { methodName, args, continuation ->
      suspend { invoke(descriptor, impl, methodName, args) }.startCoroutineUninterceptedOrReturn(continuation)
    }

  suspend fun <A : RemoteApi<*>> invoke(descriptor: RemoteApiDescriptor<A>, impl: A, methodName: String, args: Array<Any?>): Any? {
    val signature = descriptor.getSignature(methodName)
    val sent = Array(args.size) { i -> carry(signature.params[i].kind, args[i]) }
    return carry(signature.returnKind, descriptor.call(impl, methodName, sent))
  }

  private fun carry(kind: RemoteKind, value: Any?): Any? = when (kind) {
    is RemoteKind.Data -> {
      @Suppress("UNCHECKED_CAST")
      val serializer = (kind.serializer as KSerializer<Any>).nullable
      json.decodeFromString(serializer, json.encodeToString(serializer, value))
    }
    is RemoteKind.Flow -> (value as Flow<*>?)?.map { carry(kind.item, it) }
    else -> value
  }
}

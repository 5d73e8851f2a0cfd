// Stands in for the host RPC layer's flow that travels inside serialized data; in process it stays in a registry and only its handle is written.
package fleet.rpc.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

@Serializable(with = RpcFlow.Serializer::class)
class RpcFlow<T>(private val flow: Flow<T>) : Flow<T> by flow {
  /** The flow itself, to collect in this process. */
  fun toFlow(): Flow<T> = flow

  /**
   * Writes a handle to the flow; reading the handle takes the flow back out of the registry, so each
   * written flow is read once, as a stream is consumed once.
   */
  class Serializer<T>(@Suppress("unused") private val itemSerializer: KSerializer<T>) : KSerializer<RpcFlow<T>> {
    override val descriptor = PrimitiveSerialDescriptor("fleet.rpc.core.RpcFlow", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: RpcFlow<T>) {
      val handle = "flow-" + nextHandle.incrementAndGet()
      registry[handle] = value
      encoder.encodeString(handle)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): RpcFlow<T> {
      val handle = decoder.decodeString()
      return registry.remove(handle) as RpcFlow<T>? ?: error("No flow under handle $handle in this process")
    }
  }

  companion object {
    private val nextHandle = AtomicLong()
    private val registry = ConcurrentHashMap<String, RpcFlow<*>>()

    fun <T> empty(): RpcFlow<T> = RpcFlow(emptyFlow())
  }
}

fun <T> Flow<T>.toRpc(): RpcFlow<T> = RpcFlow(this)

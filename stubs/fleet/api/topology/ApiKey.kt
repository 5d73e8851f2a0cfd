// Stands in for the host's key of a remote API: the descriptor of the API it finds services of.
package fleet.api.topology

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

interface ApiKey<A : RemoteApi<*>> {
  val descriptor: RemoteApiDescriptor<A>

  companion object {
    fun <A : RemoteApi<*>> build(descriptor: RemoteApiDescriptor<A>, metaSerializer: KSerializer<*>): ApiKey<A> =
      object : ApiKey<A> {
        override val descriptor = descriptor
      }

    /** Finds the descriptor the RPC compiler plugin generates beside the interface, `<Api>RemoteApiDescriptorImpl`. */
    inline fun <reified A : RemoteApi<*>> build(): ApiKey<A> {
      val descriptorClass = Class.forName(A::class.java.name + "RemoteApiDescriptorImpl").kotlin
      @Suppress("UNCHECKED_CAST")
      val descriptor = descriptorClass.objectInstance as? RemoteApiDescriptor<A>
                       ?: error("Couldn't get remoteApiDescriptor for ${A::class}, enable RPC plugin")
      return build(descriptor, Unit.serializer())
    }
  }
}

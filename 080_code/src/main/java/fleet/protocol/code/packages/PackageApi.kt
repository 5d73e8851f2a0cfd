/*
 * Declares an RPC interface that maps a directory address and a media type to a nullable package
 * string. Its companion ApiKey is built from PackageApiRemoteApiDescriptorImpl with a Unit
 * serializer, and it raises an error if that descriptor is null.
 */
package fleet.protocol.code.packages

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.api.workspace.document.MediaType
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface PackageApi : RemoteApi<Unit> {
  suspend fun findPackageByDirectory(directoryAddress: FileAddress, mediaType: MediaType): String?

  companion object : ApiKey<PackageApi> by ApiKey.build(
    (PackageApiRemoteApiDescriptorImpl as RemoteApiDescriptor<PackageApi>?)
      ?: error("Couldn't get remoteApiDescriptor for ${PackageApi::class}, enable RPC plugin"),
    Unit.serializer()
  )
}

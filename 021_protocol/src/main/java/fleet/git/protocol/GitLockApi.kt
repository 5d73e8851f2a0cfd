package fleet.git.protocol

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * The workspace's lock on git repositories; its service is found by this key.
 */
@Rpc
interface GitLockApi : RemoteApi<Unit> {
  companion object : ApiKey<GitLockApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.git.protocol.GitLockApi") { object : GitLockApi {} }, Unit.serializer())
}

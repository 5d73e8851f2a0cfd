// Stand-in for the host's run API (v2): the service that runs launches; aborting one ends its steps (those of this machine's launches).
package fleet.common.run.api.v2.internal

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.v2.LaunchEntity
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.kernel.change
import fleet.rpc.RemoteApi
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

interface LauncherApi : RemoteApi<Unit> {
  /** Marks the running steps of the launch [launchUid] aborted; [timeoutSeconds] is how long its processes may take to end. */
  suspend fun abortLaunch(launchUid: UID, timeoutSeconds: Int) {
    val launch = LaunchEntity.byUID(launchUid) ?: return
    change {
      LaunchStepEntity.all().filter { it.launchEntity == launch && it.status == RunNodeStatus.Running }
        .forEach { it[LaunchStepEntity.statusAttr] = RunNodeStatus.Aborted }
    }
  }

  companion object : ApiKey<LauncherApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.common.run.api.v2.internal.LauncherApi") { object : LauncherApi {} }, Unit.serializer())
}

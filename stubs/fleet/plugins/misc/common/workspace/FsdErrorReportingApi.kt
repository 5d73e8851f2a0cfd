// Stand-in for the file-system daemon's error reporting API, which the daemon offers as a service.
package fleet.plugins.misc.common.workspace

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

interface FsdErrorReportingApi : RemoteApi<Unit> {
  /** The notifications raised after [lastSeen] (all of them for null), then each new one as it is raised. */
  fun fetchNotifications(lastSeen: ErrorNotificationTimestamp?): Flow<ErrorNotification> =
    error("no file-system daemon reports errors here")

  companion object : ApiKey<FsdErrorReportingApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.plugins.misc.common.workspace.FsdErrorReportingApi") { object : FsdErrorReportingApi {} }, Unit.serializer())
}

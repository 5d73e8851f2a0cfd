/*
 * Loads the notifications plug-in, then offers a fake error-reporting service as a service
 * provider entity. The fake's flow repeats one notification and then adds a rescan notice, and the
 * test checks which shared payloads get published.
 */
package fleet.plugins.misc.workspace.notifications

import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntityPayload
import fleet.plugins.misc.common.workspace.ErrorNotification
import fleet.plugins.misc.common.workspace.ErrorNotificationTimestamp
import fleet.plugins.misc.common.workspace.FsdErrorReportingApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class FsdNotificationsPluginTest {
  @Test
  fun `the worker publishes a redelivered notification once and no rescan notice`() = runBlocking<Unit> {
    val host = PluginHost()
    host.load(FsdNotificationsPlugin())
    val full = ErrorNotification("n1", "DISK_FULL", ErrorNotificationTimestamp(1))
    val rescan = ErrorNotification("n2", "FSEVENTS_RESCAN", ErrorNotificationTimestamp(2))
    // The fake ignores lastSeen and yields n1 twice, then n2.
    val fsd = object : FsdErrorReportingApi {
      override fun fetchNotifications(lastSeen: ErrorNotificationTimestamp?): Flow<ErrorNotification> = flowOf(full, full, rescan)
    }
    // The assertion runs only after runUntilIdle has returned and the host has stopped, so the
    // worker must have handled the whole flow by then.
    host.runUntilIdle {
      change {
        new(ServiceProviderEntity) {
          it[ServiceProviderEntity.providerIdAttr] = "fsd:test"
          // The map pairs the API key with the fake implementation and a null second value.
          it[ServiceProviderEntity.apisAttr] = mapOf(FsdErrorReportingApi to (fsd to null))
        }
      }
    }
    host.stop()
    // Expected is one n1 entry for the two copies and none for FSEVENTS_RESCAN.
    assertEquals(listOf("n1" to "DISK_FULL"), FsdErrorNotificationSharedEntityPayload.all().map { it.id to it.errorCode })
  }
}

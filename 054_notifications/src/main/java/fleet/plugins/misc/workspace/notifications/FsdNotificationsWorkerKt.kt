/*
 * Runs a worker that, for every FsdErrorReportingApi entity, launches a loop that streams error
 * notifications from its api and turns them into shared FsdErrorNotificationSharedEntityPayload
 * entities. The stream is opened inside durable with the newest timestamp received so far.
 * publishErrorNotification writes each kept notification in a change transaction and skips ids
 * that are already stored.
 */
@file:JvmName("FsdNotificationsWorkerKt")

package fleet.plugins.misc.workspace.notifications

import com.jetbrains.rhizomedb.entity
import fleet.common.topology.each
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntityPayload
import fleet.plugins.misc.common.workspace.ErrorNotification
import fleet.plugins.misc.common.workspace.ErrorNotificationTimestamp
import fleet.plugins.misc.common.workspace.FsdErrorReportingApi
import fleet.rpc.client.durable

fun ContributionScope.fsdNotificationsWorker() {
  worker("fsdNotificationsWorker") {
    each(FsdErrorReportingApi).launchOnEach { errorReportingServiceEntity ->
      // Timestamp of the last received notification, kept across reconnects
      var lastSeen: ErrorNotificationTimestamp? = null
      // lastSeen is declared outside this block, so every run of it asks only for notifications
      // after the last one received. The first run passes null.
      durable {
        FsdNotificationsWorker.logger.trace {
          "[${errorReportingServiceEntity.provider.endpoint.route}] fetchNotifications"
        }
        errorReportingServiceEntity.api.fetchNotifications(lastSeen)
          .collect { notification ->
            FsdNotificationsWorker.logger.trace {
              "[${errorReportingServiceEntity.provider.endpoint.route}] received $notification"
            }
            // Rescan notifications are dropped here, but they still advance lastSeen below.
            if (notification.errorCode != "FSEVENTS_RESCAN") {
              publishErrorNotification(notification)
            }
            lastSeen = notification.ts
          }
      }
    }
  }
}

private suspend fun publishErrorNotification(n: ErrorNotification) {
  change {
    shared {
      // The id is checked first, so a notification delivered twice creates only one entity.
      if (entity(FsdErrorNotificationSharedEntityPayload.idAttr, n.id) == null) {
        new(FsdErrorNotificationSharedEntityPayload) {
          set(FsdErrorNotificationSharedEntityPayload.idAttr, n.id)
          set(FsdErrorNotificationSharedEntityPayload.errorCodeAttr, n.errorCode)
        }
      }
    }
  }
}

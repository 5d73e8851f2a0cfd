// Stand-in for the host's notifications: an entity that carries what a shared notification shows.
package fleet.common.notifications

import com.jetbrains.rhizomedb.Entity

interface SharedNotificationPayload : Entity {
  /** What a failing test prints of the notification. */
  fun detailsForTestFailure(): String = toString()
}

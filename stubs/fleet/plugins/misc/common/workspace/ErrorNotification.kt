// Stand-in for the file-system daemon's error reporting: one error notification, its id, error code and time.
package fleet.plugins.misc.common.workspace

import kotlinx.serialization.Serializable

@Serializable
data class ErrorNotification(val id: String, val errorCode: String, val ts: ErrorNotificationTimestamp)

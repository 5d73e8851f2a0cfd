package fleet.protocol.code.daemon

import kotlinx.serialization.Serializable

/**
 * What a daemon subscription reports: the daemon is off or connected, or its markup was updated.
 */
@Serializable
enum class DaemonStatus {
  Off,
  Connected,
  UPDATE,
}

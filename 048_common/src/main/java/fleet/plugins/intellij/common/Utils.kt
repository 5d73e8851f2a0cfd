package fleet.plugins.intellij.common

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.preferences.isFleetTestMode
import fleet.util.logging.KLogger

fun appendBackendPath(path: String, prefix: String): ProtocolPath {
  val protocolPath = ProtocolPath.of(path, Os.local())
  // In test mode the path is returned as given. Otherwise the child segments "backend" and prefix
  // are appended.
  return if (isFleetTestMode()) protocolPath else protocolPath.child("backend", prefix)
}

/**
 * Logs the message with warn level, or with info level in Fleet test mode.
 */
inline fun KLogger.warnIfNotTestMode(msg: () -> Any?) {
  // msg() runs only when the chosen level is enabled.
  if(isFleetTestMode()) {
    if (isInfoEnabled)
      info(msg())
  } else {
    if (isWarnEnabled)
      warn(msg())
  }
}

// Stand-in for the host's logger: writes through java.util.logging under the logger's name.
package fleet.util.logging

import java.util.logging.Level
import java.util.logging.Logger

class KLogger(val name: String) {
  private val jul: Logger = Logger.getLogger(name)

  val isTraceEnabled: Boolean get() = jul.isLoggable(Level.FINER)
  val isDebugEnabled: Boolean get() = jul.isLoggable(Level.FINE)
  val isInfoEnabled: Boolean get() = jul.isLoggable(Level.INFO)
  val isWarnEnabled: Boolean get() = jul.isLoggable(Level.WARNING)
  val isErrorEnabled: Boolean get() = jul.isLoggable(Level.SEVERE)

  private fun log(level: Level, t: Throwable?, message: () -> Any?) {
    if (jul.isLoggable(level)) jul.log(level, message().toString(), t)
  }

  fun trace(message: Any?) = log(Level.FINER, message as? Throwable) { message }
  fun trace(t: Throwable?, message: Any?) = log(Level.FINER, t) { message }
  fun trace(message: () -> Any?) = log(Level.FINER, null, message)
  fun trace(t: Throwable?, message: () -> Any?) = log(Level.FINER, t, message)

  fun debug(message: Any?) = log(Level.FINE, message as? Throwable) { message }
  fun debug(t: Throwable?, message: Any?) = log(Level.FINE, t) { message }
  fun debug(message: () -> Any?) = log(Level.FINE, null, message)
  fun debug(t: Throwable?, message: () -> Any?) = log(Level.FINE, t, message)

  fun info(message: Any?) = log(Level.INFO, message as? Throwable) { message }
  fun info(t: Throwable?, message: Any?) = log(Level.INFO, t) { message }
  fun info(message: () -> Any?) = log(Level.INFO, null, message)
  fun info(t: Throwable?, message: () -> Any?) = log(Level.INFO, t, message)

  fun warn(message: Any?) = log(Level.WARNING, message as? Throwable) { message }
  fun warn(t: Throwable?, message: Any?) = log(Level.WARNING, t) { message }
  fun warn(message: () -> Any?) = log(Level.WARNING, null, message)
  fun warn(t: Throwable?, message: () -> Any?) = log(Level.WARNING, t, message)

  fun error(message: Any?) = log(Level.SEVERE, message as? Throwable) { message }
  fun error(t: Throwable?, message: Any?) = log(Level.SEVERE, t) { message }
  fun error(message: () -> Any?) = log(Level.SEVERE, null, message)
  fun error(t: Throwable?, message: () -> Any?) = log(Level.SEVERE, t, message)
}

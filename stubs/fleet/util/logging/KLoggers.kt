// Stand-in for the host's logger factory: one KLogger per name.
package fleet.util.logging

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object KLoggers {
  private val loggers = ConcurrentHashMap<String, KLogger>()

  fun logger(name: String): KLogger = loggers.getOrPut(name) { KLogger(name) }

  fun logger(kClass: KClass<*>): KLogger = logger(kClass.java.name)
}

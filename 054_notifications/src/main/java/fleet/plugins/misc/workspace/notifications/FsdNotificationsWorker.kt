/*
 * Holds the logger that the notifications worker uses for its trace output.
 */
package fleet.plugins.misc.workspace.notifications

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FsdNotificationsWorker {
  val logger: KLogger = KLoggers.logger(FsdNotificationsWorker::class)
}

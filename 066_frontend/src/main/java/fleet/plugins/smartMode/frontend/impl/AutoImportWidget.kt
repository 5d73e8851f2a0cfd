/*
 * Holds the shared logger that the auto-import widget uses for trace messages.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object AutoImportWidget {
  val logger: KLogger = KLoggers.logger(AutoImportWidget::class)
}

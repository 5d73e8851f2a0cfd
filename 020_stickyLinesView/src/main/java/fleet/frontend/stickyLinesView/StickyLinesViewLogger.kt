/*
 * Supplies the lazily created logger shared by the sticky lines view code.
 */
package fleet.frontend.stickyLinesView

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger by lazy { KLoggers.logger(StickyLinesPlugin::class) }

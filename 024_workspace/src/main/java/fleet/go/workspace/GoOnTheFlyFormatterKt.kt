@file:JvmName("GoOnTheFlyFormatterKt")

package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.code.formatter.onTheFlyFormatter

/**
 * Package-wide logger, named after the formatter class.
 */
internal val logger: KLogger = KLoggers.logger(GoOnTheFlyFormatter::class)

/**
 * Registers one formatter instance for this contribution scope.
 */
fun ContributionScope.registerGoOnTheFlyFormatter() {
  onTheFlyFormatter(GoOnTheFlyFormatter())
}

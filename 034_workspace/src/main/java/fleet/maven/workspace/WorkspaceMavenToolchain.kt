/*
 * Holds one shared logger, keyed to this object, for Maven workspace code.
 */
package fleet.maven.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object WorkspaceMavenToolchain {
  val logger: KLogger = KLoggers.logger(WorkspaceMavenToolchain::class)
}

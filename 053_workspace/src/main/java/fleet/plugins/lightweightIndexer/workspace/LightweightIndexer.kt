/*
 * Holds the shared logger, created on first use and tagged with the plugin class.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

val logger: KLogger by lazy { KLoggers.logger(LightweightIndexerWorkspacePlugin::class) }

/*
 * One logger, named after the package, shared by the TextMate frontend code.
 */
package fleet.plugins.textmate.frontend

import fleet.util.logging.KLoggers

internal val logger = KLoggers.logger("fleet.plugins.textmate.frontend")

package fleet.plugins.prettier.workspace

import fleet.util.logging.KLoggers

/**
 * Logger shared by every Prettier workspace file, named after PrettierFormatter.
 */
internal val prettierLogger = KLoggers.logger(PrettierFormatter::class)

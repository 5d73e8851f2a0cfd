/*
 * Holds the logger used when toggling the Windows shell extension.
 */
package fleet.frontend.settings.layout

import fleet.util.logging.KLoggers

internal object ShellExtensionSettings {
  val logger = KLoggers.logger(ShellExtensionSettings::class)
}

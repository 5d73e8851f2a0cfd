/*
 * Starts a worker that parses each shared settings file's document as JSON config and applies each
 * parse result to the settings for that file.
 */
package fleet.frontend.settings.entity

import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.document
import fleet.common.settings.parseConfigsFromDocument
import fleet.common.settings.updateSettings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.plugins.settings.common.SettingsParser
import fleet.plugins.settings.common.parseJsonConfig

fun ContributionScope.parseFrontendSettingsFiles() {
  worker("parse shared settings files") {
    parseConfigsFromDocument(
      SharedSettingsFile,
      SharedSettingsFile::document,
      ::parseJsonConfig
    ) { sharedSettingsFile, result ->
      SettingsParser.log.takeIf { it.isDebugEnabled }?.debug("Updating settings for ${sharedSettingsFile.location}...")
      // Both log calls go through takeIf, so the message strings are built only when that level is
      // enabled; this matters most at trace level, where the message includes the full parse
      // result.
      SettingsParser.log.takeIf { it.isTraceEnabled }?.trace("Updating settings for ${sharedSettingsFile.location}: ${result}")
      updateSettings(sharedSettingsFile, result)
    }
  }
}

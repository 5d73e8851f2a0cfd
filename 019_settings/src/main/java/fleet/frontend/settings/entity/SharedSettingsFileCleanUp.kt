package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.exists
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.document
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared

/**
 * Drops the shared settings files left without their document (the document was closed or
 * deleted), so that parsing sees only the files that are still open.
 */
fun ContributionScope.sharedSettingsFileCleanUp() {
  shared {
    SharedSettingsFile.all().filter { file -> file.document?.exists() != true }.forEach { delete(it) }
  }
}

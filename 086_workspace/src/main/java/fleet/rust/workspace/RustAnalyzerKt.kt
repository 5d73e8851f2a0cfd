/*
 * Provides a lazily created logger and a helper that reads a setting from the workspace root found
 * for the first project root.
 */
@file:JvmName("RustAnalyzerKt")

package fleet.rust.workspace

import fleet.api.ProjectRoot
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettings
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger by lazy { KLoggers.logger(RustAnalyzer::class) }

/**
 * Returns null when the list is empty or no workspace root entity is found; any project roots
 * after the first are ignored.
 */
internal fun <T> getWorkspaceConfigValue(settingsKey: SettingsKey<T>, projectRoots: List<ProjectRoot>): T? {
  val root = projectRoots.firstOrNull()?.let { findWorkspaceRootEntity(it.fileAddress, false) }
  return root?.let {
    querySettings(settingsKey, root.dirAddress)
  }
}

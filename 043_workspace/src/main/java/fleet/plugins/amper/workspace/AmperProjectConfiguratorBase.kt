/*
 * Declares the file patterns that mark Amper projects and turns the matched files into candidate
 * project directories.
 */
package fleet.plugins.amper.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.plugins.smartMode.workspace.api.ProjectConfigurator

internal interface AmperProjectConfiguratorBase : ProjectConfigurator {
  override fun getProjectFilePatterns(): List<Pattern> =
    listOf(
      Pattern("project.yaml"),
      Pattern("module.yaml"),
      Pattern("*.module-template.yaml"),
      Pattern("*.amper")
    )

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Files without a parent are dropped, and the parents are deduplicated, so /p/module.yaml and
    // /p/project.yaml yield /p once.
    return rootDirectories(matches.mapNotNull { it.parent() }.toSet())
  }
}

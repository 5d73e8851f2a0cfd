/*
 * Narrows the base discovery to directories with no settings.gradle.kts either inside them or in
 * their parent; serving a project root does nothing.
 */
package fleet.plugins.amper.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem

internal class AmperProjectConfigurator : AmperProjectConfiguratorBase {
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>,
                                                  root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Directories that have a settings.gradle.kts next to them or in their parent
    // are skipped: there Amper yields to Gradle.
    return super.discoverProjectDirectories(matches, root).filter { rootDir ->
      val fs = Filesystem.lookup(rootDir.hostId)
      // If the host filesystem cannot be found, the check gives false and the directory is not
      // treated as Gradle.
      val isGradle = fs?.let { (it as FsApi).exists(rootDir.path.child("settings.gradle.kts")) } == true
      when {
        isGradle -> false
        else -> {
          val parent = rootDir.path.parent()
          when {
            // For /a/b with /a/settings.gradle.kts present, this gives false and /a/b is dropped;
            // an unknown filesystem keeps it.
            parent != null -> fs?.let { (it as FsApi).exists(parent.child("settings.gradle.kts")) } != true
            else -> true
          }
        }
      }
    }
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
  }
}

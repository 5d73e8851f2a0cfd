/*
 * Merges a directory listing into the project map. Each entry's child path under path, joined to a
 * string, maps to true for files and false for directories. supportCode is set to true. With equal
 * names, associate keeps the last entry.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileInfo
import fleet.api.ProtocolPath
import fleet.api.isDirectory
import fleet.common.ai.addPaths

private class ListDirToolEvaluateUpdate(private val files: List<FileInfo>, private val path: ProtocolPath) :
  (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(@Suppress("NAME_SHADOWING") it: AiProjectBuildRequirements): AiProjectBuildRequirements {
    val projectFileItems = it.project
    return it.copy(project =
                     projectFileItems.addPaths(files.associate { file ->
                       path
                         .child(file.name)
                         .joinToString() to !isDirectory(file)
                     }),
                   supportCode = true)
  }
}

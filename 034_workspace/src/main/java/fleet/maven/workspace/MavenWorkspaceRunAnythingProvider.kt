/*
 * Supplies Maven commands to the workspace run-anything feature. The provider applies to a project
 * root only when its directory lists a pom-like file. It suggests completions and turns a typed
 * command into a run task. Completion first asks the first registered MavenApi and returns its
 * answer when not null; otherwise it filters the fixed phase list locally.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.ProjectRootId
import fleet.api.codeinsight.BuildToolsProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.maven.protocol.MavenApi
import fleet.maven.protocol.MavenTask
import fleet.protocol.run.RunTask
import fleet.util.parseParameters
import fleet.workspace.run.api.WorkspaceRunAnythingProvider
import kotlinx.serialization.json.Json

internal class MavenWorkspaceRunAnythingProvider : WorkspaceRunAnythingProvider {
  override val commandAliases: List<String>
    get() = listOf(MVN_EXECUTABLE)

  override val icon: ProtocolIcon
    get() = BuildToolsProtocolIcons.maven

  override suspend fun isApplicable(projectId: ProjectRootId): Boolean {
    return hasPomFile(projectId)
  }

  override suspend fun getCommands(projectId: ProjectRootId, pattern: String, maxItems: Int): List<String> {
    val api = all(MavenApi).firstOrNull()?.api
    if (api != null) {
      api.getRunAnythingCommands(projectId, pattern, maxItems)
        ?.let { return it }
    }

    val commandText = trimCommandAlias(pattern)
    // Example: commandText "clean te" gives index 5, toComplete "te" and prefix "mvn clean ".
    // Because matching is by substring, "te" also yields "generate-sources" and "integration-test"
    // besides "test".
    val lastSpaceIndex = commandText.indexOfLast { it == ' ' }
    val toComplete: String
    val prefix: String
    // With no space, the whole text is completed and only "mvn " is prepended.
    if (lastSpaceIndex == -1) {
      toComplete = commandText
      prefix = "$MVN_EXECUTABLE "
    }
    else {
      // only the last argument is completed, the preceding ones are kept in the prefix
      toComplete = commandText.substring(lastSpaceIndex + 1).trim()
      prefix = MVN_EXECUTABLE + " " + commandText.substring(0, lastSpaceIndex).trim() + " "
    }
    // Sorting before take means maxItems keeps the alphabetically first matches.
    return completePhases(toComplete).sorted().take(maxItems).map { prefix + it }.toList()
  }

  override suspend fun getRunTask(projectId: ProjectRootId, command: String): RunTask? {
    // A missing project root entity yields no task rather than an error.
    val projectRoot = entity(SharedProjectRootEntity.idAttr, projectId) ?: return null
    // Empty tokens are dropped so repeated spaces add no blank goals; the untrimmed command stays
    // the task's display text.
    val goals = trimCommandAlias(command).parseParameters().filter { it.isNotEmpty() }
    return RunTask(
      command,
      MavenTask.LEGACY_TYPE,
      projectRoot.fileAddress,
      Json.encodeToJsonElement(MavenTask.serializer(), MavenTask(goals))
    )
  }

  private fun completePhases(value: String): List<String> {
    // An empty fragment offers every phase.
    if (value.isEmpty()) return PHASES
    return PHASES.filter { phase -> value in phase }
  }

  private suspend fun hasPomFile(projectId: ProjectRootId): Boolean {
    val project = entity(SharedProjectRootEntity.idAttr, projectId) ?: return false
    // An unknown host or a failed listing counts as having no pom file.
    val fs = Filesystem.lookup(project.fileAddress.hostId) ?: return false

    val pathStatus = fs.listDirectory(project.fileAddress.path, withHidden = false, withLinks = false)
    val children = pathStatus.getOrNull() ?: return false
    val isPom = children.any {
      // Lowercasing lets names such as "POM.XML" match.
      val name = it.name.lowercase()
      isPomFileName(name)
    }
    return isPom
  }

  private fun isPomFileName(fileName: String): Boolean {
    return fileName == "pom.xml" || fileName.endsWith(".pom") || fileName.startsWith("pom.")
  }
}

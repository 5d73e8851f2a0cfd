package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.withKey
import fleet.util.UID
import fleet.util.capitalizeLocaleAgnostic
import kotlinx.datetime.Clock

/**
 * Upserts the single entity for this root. A null argument keeps the previous value and its
 * timestamp, so an update of changed files leaves info untouched.
 */
fun SharedChangeScope.WorkspaceInfoEntity(
  root: SharedWorkspaceRootEntity,
  info: WorkspaceInfo? = null,
  changedFilePaths: Set<String>? = null,
): WorkspaceInfoEntity {
  val prevEntity: WorkspaceInfoEntity? = entity(WorkspaceInfoEntity.rootAttr, root)
  val updatedFiles = changedFilePaths ?: prevEntity?.recentlyChangedFiles ?: emptySet()
  val updatedInfo = info ?: prevEntity?.info ?: WorkspaceInfo.empty

  // A timestamp advances only when its own field is passed in. With no previous entity it starts
  // at 0.
  val updatedInfoTime = if (info != null) Clock.System.now().toEpochMilliseconds() else prevEntity?.updateTimeInfo ?: 0L
  val updatedFilesTime = if (changedFilePaths != null) Clock.System.now().toEpochMilliseconds() else prevEntity?.updateTimeFiles ?: 0L

  return withKey(UID.random()) {
    upsert(WorkspaceInfoEntity, WorkspaceInfoEntity.rootAttr, root) {
      it[WorkspaceInfoEntity.rootAttr] = root
      it[WorkspaceInfoEntity.workspaceInfoAttr] = updatedInfo
      it[WorkspaceInfoEntity.updateTimeWorkspaceInfoAttr] = updatedInfoTime
      it[WorkspaceInfoEntity.userChangedFilesAttr] = updatedFiles
      it[WorkspaceInfoEntity.updateTimeUserChangedFilesAttr] = updatedFilesTime
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
  }
}

fun WorkspaceInfoEntity.description(): String = info.description(root.presentableName)

fun WorkspaceInfo.description(name: String): String = buildString {
  appendLine("## ${name.capitalizeLocaleAgnostic()}")
  appendLine()
  appendLine("**Languages:**")
  appendLine(mainLanguages.joinToString())
  appendLine()
  appendLine("**Toolchains:**")
  appendLine(toolchains.keys.joinToString())
  appendLine()
  appendLine("**Development environment:**")
  appendLine(environment.joinToString())
  appendLine()
  appendLine("**Description:**")
  appendLine(longDescription)

  appendLine()
  appendLine("**Architecture:**")
  // Items are trimmed and numbered from 1, e.g. [" a", "b "] becomes "1. a" and "2. b" on separate
  // lines.
  appendLine(architectureDescription.mapIndexed { index, string -> "${index + 1}. ${string.trim()}" }.joinToString("\n"))

  // This section is written only when runApp is present.
  runApp?.let { runApp ->
    appendLine()
    appendLine("**Run app:**")
    appendLine("Run script: `${runApp.runScript}`")
    appendLine("Build script: `${runApp.buildScript}`")
    appendLine("Test script: `${runApp.testScript}`")
    appendLine("Local address: `${runApp.localAddress}`")
  }
}

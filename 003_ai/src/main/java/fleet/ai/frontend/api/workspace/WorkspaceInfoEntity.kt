/*
 * Keeps one durable record per shared workspace root, holding a WorkspaceInfo summary, a set of
 * recently changed file paths and an update time for each of the two. The SharedChangeScope
 * factory merges new values with the record already stored for that root and upserts it, so a
 * caller can update one part without touching the other. description renders the stored summary as
 * Markdown, headed by the root's presentable name.
 */
package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.entity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.withKey
import fleet.util.UID
import fleet.util.capitalizeLocaleAgnostic
import kotlinx.datetime.Clock

data class WorkspaceInfoEntity(override val eid: Int) : Entity {
  companion object :   DurableEntityType<WorkspaceInfoEntity>(
    WorkspaceInfoEntity::class,
    2,
    ::WorkspaceInfoEntity) {
    /**
     * The root reference is unique, so a root has at most one record, and CASCADE_DELETE_BY
     * removes this record when its root is deleted.
     */
    val RootAttr: Required<SharedWorkspaceRootEntity>  = requiredRef("root", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val WorkspaceInfoAttr: Required<WorkspaceInfo>  = requiredValue("workspaceInfo", WorkspaceInfo.serializer())
    val UpdateTimeWorkspaceInfoAttr: Required<Long> = requiredValue("updateTimeWorkspaceInfo", Long.serializer())
    val UserChangedFilesAttr: Optional<Set<String>> = optionalValue("changedFilesAttr", SetSerializer(String.serializer()))
    val UpdateTimeUserChangedFilesAttr: Required<Long> = requiredValue("updateTimeUserChangedFiles", Long.serializer())
  }

  val root: SharedWorkspaceRootEntity by RootAttr
  val info : WorkspaceInfo by WorkspaceInfoAttr
  val updateTimeInfo : Long by UpdateTimeWorkspaceInfoAttr
  val recentlyChangedFiles: Set<String>? by UserChangedFilesAttr
  val updateTimeFiles : Long by UpdateTimeUserChangedFilesAttr
}

fun SharedChangeScope.WorkspaceInfoEntity(
  root: SharedWorkspaceRootEntity,
  info: WorkspaceInfo? = null,
  changedFilePaths: Set<String>? = null,
): WorkspaceInfoEntity {
  // Finds the current record through the unique root reference; it is null the first time a root
  // is written.
  val prevEntity: WorkspaceInfoEntity? = entity(WorkspaceInfoEntity.RootAttr, root)
  // A null argument means keep the old value: each field falls back to the previous record, then
  // to an empty default, so passing only info leaves the changed files as they were.
  val updatedFiles = changedFilePaths ?: prevEntity?.recentlyChangedFiles ?: emptySet()
  val updatedInfo = info ?: prevEntity?.info ?: WorkspaceInfo.Empty

  // A time is refreshed only for the part that was passed; otherwise it is carried over, or set to
  // 0 on a new record, which makes WorkspaceInfoRefresh treat that info as stale.
  val updatedInfoTime = if (info != null) Clock.System.now().toEpochMilliseconds() else prevEntity?.updateTimeInfo ?: 0L
  val updatedFilesTime = if (changedFilePaths != null) Clock.System.now().toEpochMilliseconds() else prevEntity?.updateTimeFiles ?: 0L

  return withKey(UID.random()) {
    // Upserting on the unique root attribute rewrites the existing entity instead of adding a
    // second one for the same root.
    upsert(WorkspaceInfoEntity, WorkspaceInfoEntity.RootAttr, root) {
      it[WorkspaceInfoEntity.RootAttr] = root
      it[WorkspaceInfoEntity.WorkspaceInfoAttr] = updatedInfo
      it[WorkspaceInfoEntity.UpdateTimeWorkspaceInfoAttr] = updatedInfoTime
      it[WorkspaceInfoEntity.UserChangedFilesAttr] = updatedFiles
      it[WorkspaceInfoEntity.UpdateTimeUserChangedFilesAttr] = updatedFilesTime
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
  // Numbers the architecture items from 1 and trims each one, so ["  a", "b "] becomes "1. a" and
  // "2. b" on separate lines.
  appendLine(architectureDescription.mapIndexed { index, string -> "${index + 1}. ${string.trim()}" }.joinToString("\n"))

  // The run section is written only when runApp is set.
  runApp?.let { runApp ->
    appendLine()
    appendLine("**Run app:**")
    appendLine("Run script: `${runApp.runScript}`")
    appendLine("Build script: `${runApp.buildScript}`")
    appendLine("Test script: `${runApp.testScript}`")
    appendLine("Local address: `${runApp.localAddress}`")
  }
}

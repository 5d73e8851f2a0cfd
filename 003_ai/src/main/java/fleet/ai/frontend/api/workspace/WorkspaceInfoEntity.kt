package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class WorkspaceInfoEntity(override val eid: Int) : Entity {
  companion object :   DurableEntityType<WorkspaceInfoEntity>(
    WorkspaceInfoEntity::class,
    2,
    ::WorkspaceInfoEntity) {
    /**
     * At most one info entity per root; deleting the root also deletes this entity.
     */
    val RootAttr: Required<SharedWorkspaceRootEntity>  = requiredRef("root", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val WorkspaceInfoAttr: Required<WorkspaceInfo>  = requiredValue("workspaceInfo", WorkspaceInfo.serializer())
    /**
     * Epoch milliseconds, compared against collectionPeriod in WorkspaceInfoRefresh.
     */
    val UpdateTimeWorkspaceInfoAttr: Required<Long> = requiredValue("updateTimeWorkspaceInfo", Long.serializer())
    /**
     * Stored under "changedFilesAttr", not the property name; absent until a changed-file set is
     * written.
     */
    val UserChangedFilesAttr: Optional<Set<String>> = optionalValue("changedFilesAttr", SetSerializer(String.serializer()))
    val UpdateTimeUserChangedFilesAttr: Required<Long> = requiredValue("updateTimeUserChangedFiles", Long.serializer())
  }

  val root: SharedWorkspaceRootEntity by RootAttr
  val info : WorkspaceInfo by WorkspaceInfoAttr
  val updateTimeInfo : Long by UpdateTimeWorkspaceInfoAttr
  val recentlyChangedFiles: Set<String>? by UserChangedFilesAttr
  val updateTimeFiles : Long by UpdateTimeUserChangedFilesAttr
}

// Stand-in for the host's workspace: the one open workspace and the host its files live on; whether it is trusted and in smart mode.
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.HostId
import kotlinx.serialization.builtins.serializer

data class WorkspaceEntity(override val eid: EID) : Entity {
  val workspaceHostId: HostId? by workspaceHostIdAttr
  val trusted: Boolean by trustedAttr
  val smartModeEnabled: Boolean by smartModeEnabledAttr

  /** Trusts the workspace's code, in [scope] (the change the caller runs). */
  fun markTrusted(scope: ChangeScope = DB.current.changeScope()) = scope.run { this@WorkspaceEntity[trustedAttr] = true }

  fun startSmartMode(scope: ChangeScope, reason: SmartModeInitiationReason) = scope.run { this@WorkspaceEntity[smartModeEnabledAttr] = true }

  fun startSmartMode(reason: SmartModeInitiationReason) = startSmartMode(DB.current.changeScope(), reason)

  fun stopSmartMode(scope: ChangeScope = DB.current.changeScope()) = scope.run { this@WorkspaceEntity[smartModeEnabledAttr] = false }

  companion object : EntityType<WorkspaceEntity>(WorkspaceEntity::class, ::WorkspaceEntity) {
    val workspaceHostIdAttr = optionalValue("workspaceHostId", HostId.serializer())
    val trustedAttr = requiredValue("trusted", Boolean.serializer(), defaultValue = { false })
    val smartModeEnabledAttr = requiredValue("smartModeEnabled", Boolean.serializer(), defaultValue = { false })
  }
}

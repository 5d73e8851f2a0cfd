// Stand-in for the host's debugger (DAP) support: a debug adapter's request to run a command in a terminal, claimed by one user's client, linked to the launch that runs it.
package fleet.plugins.dap.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.common.run.api.v2.LaunchEntity
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

data class DapTerminalRequestEntity(override val eid: EID) : Entity {
  val title: String by titleAttr
  val commandParts: List<String> by commandPartsAttr
  val contextDir: FileAddress? by contextDirAttr
  val env: Map<String, String>? by envAttr

  /** The user whose client runs the request; null until one claims it. */
  var userEntity: UserEntity? by userEntityAttr
  var launchEntity: LaunchEntity? by launchEntityAttr

  /** Makes [user] the one who runs this request, unless another user has it; true where [user] has it now. */
  suspend fun claim(user: UserEntity): Boolean = change {
    shared {
      if (exists() && userEntity == null) userEntity = user
      exists() && userEntity == user
    }
  }

  /** Links the launch that runs this request; called in a shared change. */
  fun updateLaunchEntity(launch: LaunchEntity) {
    launchEntity = launch
  }

  companion object : DurableEntityType<DapTerminalRequestEntity>(DapTerminalRequestEntity::class, ::DapTerminalRequestEntity) {
    val titleAttr = requiredValue("title", String.serializer())
    val commandPartsAttr = requiredValue("commandParts", ListSerializer(String.serializer()))
    val contextDirAttr = optionalValue("contextDir", FileAddress.serializer())
    val envAttr = optionalValue("env", MapSerializer(String.serializer(), String.serializer()))
    val userEntityAttr = optionalRef<UserEntity>("userEntity")
    val launchEntityAttr = optionalRef<LaunchEntity>("launchEntity")
  }
}

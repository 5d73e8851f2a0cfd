// Stand-in for the host's smart mode frontend: a request, made from an editor, to open a project root with one configurator as a project.
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.builtins.serializer

data class OpenProjectRequestEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr
  val ignored: Boolean by ignoredAttr
  val configuratorId: ConfiguratorId by configuratorIdAttr
  val sharedProjectRootEntity: SharedProjectRootEntity by sharedProjectRootEntityAttr

  companion object : EntityType<OpenProjectRequestEntity>(OpenProjectRequestEntity::class, ::OpenProjectRequestEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val ignoredAttr = requiredValue("ignored", Boolean.serializer())
    val configuratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer())
    val sharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>("sharedProjectRootEntity", RefFlags.CASCADE_DELETE_BY)
  }
}

package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * A property of a project root's solution configuration: its name, the values it may take and
 * the one chosen, if any.
 */
data class SolutionPropertySettingEntity(override val eid: EID) : Entity {
  val root: SharedProjectRootEntity by rootAttr
  val name: String by nameAttr
  val options: List<String> by optionsAttr
  private var chosen: String? by valueAttr

  fun getValue(): String? = chosen

  /** Called in a change. */
  fun setValue(newValue: String) {
    chosen = newValue
  }

  companion object : EntityType<SolutionPropertySettingEntity>(SolutionPropertySettingEntity::class, ::SolutionPropertySettingEntity) {
    val rootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)
    val nameAttr = requiredValue("name", String.serializer())
    val optionsAttr = requiredValue("options", ListSerializer(String.serializer()))
    val valueAttr = optionalValue("value", String.serializer())
  }
}

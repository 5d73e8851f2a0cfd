/*
 * Describes a database entity for one item in the authentication widget: a name, an optional
 * themed icon and a trigger. Each property reads its attribute through delegation, using the
 * attributes declared on the companion type.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.compose.theme.ThemeKey
import kotlinx.serialization.builtins.serializer

data class AuthenticationWidgetItemExtensionEntity(override val eid: EID) :
  Entity {

  val name: String by NameAttr

  val icon: ThemeKey<String>? by IconAttr


  val trigger: elnovia.model.Trigger by TriggerAttr

  companion object : EntityType<AuthenticationWidgetItemExtensionEntity>(
    AuthenticationWidgetItemExtensionEntity::class, ::AuthenticationWidgetItemExtensionEntity
  ) {
    /**
     * The name is the only attribute given a serializer, which it requires.
     */
    val NameAttr = requiredValue("name", String.serializer())
    /**
     * The icon and trigger are transient attributes declared without a serializer. The icon may be
     * absent and reads as null.
     */
    val IconAttr = optionalTransient<ThemeKey<String>>("icon")
    val TriggerAttr = requiredTransient<elnovia.model.Trigger>("trigger")
  }
}

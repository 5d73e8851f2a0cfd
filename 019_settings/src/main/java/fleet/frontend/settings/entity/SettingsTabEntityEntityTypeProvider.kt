/*
 * Exposes SettingsTabEntity's type to rhizomedb as the single type listed by this provider.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SettingsTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(SettingsTabEntity.Companion)
}

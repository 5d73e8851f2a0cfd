/*
 * Database entity holding a Description.Provider instance, keyed by the provider's class through a
 * unique index, so a provider class maps to at most one entity.
 */
package fleet.ai.cloud.common.llm

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlin.reflect.KClass

internal data class ToolDescriptionProviderEntity(override val eid: EID) : Entity {
  /**
   * Read through the required Provider attribute, so every entity carries a provider.
   */
  val provider: Description.Provider by Provider

  companion object : EntityType<ToolDescriptionProviderEntity>(ToolDescriptionProviderEntity::class, ::ToolDescriptionProviderEntity) {
    /**
     * A unique index allows at most one provider entity per provider class.
     */
    val Class = requiredTransient<KClass<out Description.Provider>>("class", Indexing.UNIQUE)
    val Provider = requiredTransient<Description.Provider>("provider")
  }
}

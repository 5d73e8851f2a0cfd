/*
 * Defines the database entity type that holds one PsiParsingContextProvider. The entity reads it
 * through the provider property, which is backed by ProviderAttr.
 */
package fleet.ai.frontend.testspark.extension

import ai.grazie.code.features.test.generation.provider.PsiParsingContextProvider

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

data class PsiParsingContextProviderEntity(override val eid: EID) : Entity {

  /**
   * Delegation reads the value of ProviderAttr for this entity's eid.
   */
  val provider: PsiParsingContextProvider by ProviderAttr

  companion object : EntityType<PsiParsingContextProviderEntity>(
    PsiParsingContextProviderEntity::class,
    ::PsiParsingContextProviderEntity
  ) {
    /**
     * The attribute named "provider" is required, transient and indexed, so every entity must
     * carry a provider.
     */
    val ProviderAttr: Required<PsiParsingContextProvider> = requiredTransient(
      "provider", Indexing.INDEXED)
  }
}

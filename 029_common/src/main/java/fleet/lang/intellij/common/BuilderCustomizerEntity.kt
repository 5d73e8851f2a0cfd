/*
 * Keeps a MarkerPsiBuilder extension function per language as a database entity, with both
 * attributes read through property delegates.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

/**
 * The customizer that builders of one language run; one entity per language.
 */
data class BuilderCustomizerEntity(override val eid: EID) : Entity {
  val language: Language by languageAttr
  val customizer: MarkerPsiBuilder.() -> Unit by customizerAttr

  companion object : EntityType<BuilderCustomizerEntity>(BuilderCustomizerEntity::class, ::BuilderCustomizerEntity) {
    /**
     * UNIQUE indexing allows one entity per language, so the customizer can be looked up by
     * language.
     */
    val languageAttr = requiredTransient<Language>("language", Indexing.UNIQUE)
    val customizerAttr = requiredTransient<MarkerPsiBuilder.() -> Unit>("customizer")
  }
}

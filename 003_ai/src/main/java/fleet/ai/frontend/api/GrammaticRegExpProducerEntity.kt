/*
 * A database entity that binds one language id to one producer. Both attributes are required and
 * transient.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId

internal data class GrammaticRegExpProducerEntity(override val eid: EID) : Entity {

  companion object : EntityType<GrammaticRegExpProducerEntity>(GrammaticRegExpProducerEntity::class, ::GrammaticRegExpProducerEntity) {
    /**
     * The unique index on language means a lookup by language finds at most one entity. The lookup
     * in obtainGrammaticRegExpProducer depends on this.
     */
    val language: Attributes<GrammaticRegExpProducerEntity>.Required<LanguageId> = requiredTransient("language", Indexing.UNIQUE)
    val producer: Attributes<GrammaticRegExpProducerEntity>.Required<GrammaticRegExpProducer> = requiredTransient("producer")
  }

  val language: LanguageId by Companion.language
  val producer: GrammaticRegExpProducer by Companion.producer
}

/*
 * Contributions store each language and producer pair as a new entity within a contribution scope.
 * A lookup then finds the producer through the language attribute, which is indexed as unique, and
 * gives null when no producer is registered for that language.
 */
@file:JvmName("GrammaticRegExpProducerKt")

package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.grammaticRegExpProducer(language: LanguageId, producer: GrammaticRegExpProducer) {
  GrammaticRegExpProducerEntity.new {
    it[GrammaticRegExpProducerEntity.language] = language
    it[GrammaticRegExpProducerEntity.producer] = producer
  }
}

fun obtainGrammaticRegExpProducer(language: LanguageId): GrammaticRegExpProducer? {
  return entity(GrammaticRegExpProducerEntity.language, language)?.producer
}

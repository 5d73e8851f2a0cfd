/*
 * Resolves a document's language via its language id and asLanguage, giving Language.unknown when
 * the entity has no id.
 */
package fleet.ai.frontend.testspark.actions

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider

import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId

internal object FleetLanguageProvider : LanguageProvider<DocumentEntity> {
  override suspend fun language(path: DocumentEntity): Language {
    return path.getLanguageId()?.asLanguage() ?: Language.unknown
  }
}

// Stand-in for the host's languages: a language definition of a media type. The host shares those the language
// plug-ins contribute; the stand-in has one a media type of its file-name table, named by the subtype.
package fleet.common.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

data class MediaTypeDefinitionSharedEntity(
  val mediaType: MediaType,
  val languageId: LanguageId?,
  val displayName: String,
  val priority: Int,
) {
  companion object {
    fun all(): List<MediaTypeDefinitionSharedEntity> =
      mediaTypesByFileName.values.distinct().map { MediaTypeDefinitionSharedEntity(it, LanguageId(it.subType), it.subType, 0) }
  }
}

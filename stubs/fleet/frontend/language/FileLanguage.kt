// Stand-in for the host's languages: the language a file is in, and its media type.
package fleet.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

data class FileLanguage(val languageId: LanguageId, val mediaType: MediaType) {
  /** The same, given the media type first. */
  constructor(mediaType: MediaType, languageId: LanguageId) : this(languageId, mediaType)
}

// Stand-in for the host's languages (fleet.common.language): a language that a plug-in registered for a media type.
package fleet.common.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

data class MediaTypeDefinition(val mediaType: MediaType, val languageId: LanguageId, val presentableName: String)

// Stand-in for the host's languages: a media type a language plug-in registered, and the key of its settings context.
package fleet.common.language

import fleet.api.workspace.document.MediaType

data class LanguageMediaType(val mediaType: MediaType, val settingsContextKey: String?)

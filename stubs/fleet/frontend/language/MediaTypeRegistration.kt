// Stand-in for the host's languages (fleet.frontend.language): registering a media type (kind "mediaType") with the file names that have it.
package fleet.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.common.language.LanguageMediaType
import fleet.compose.theme.ThemeKey
import fleet.kernel.plugins.ContributionScope

@Suppress("UNUSED_PARAMETER")
fun ContributionScope.registerMediaType(
  fileNameMatchers: Array<FileNameMatcher>,
  mediaType: MediaType,
  languageId: LanguageId,
  icon: ThemeKey<String>,
  friendlyName: String,
  emoji: String,
) = contribute("mediaType", friendlyName, LanguageMediaType(mediaType, null))

/**
 * Registers a media type (kind "mediaType", named by [presentableName]) and [languageId] as its language (kind
 * "mediaTypeDefinition"); [fileNameMatchers] and [sortPriority] order file-name detection, which this host leaves to its own table.
 */
@Suppress("UNUSED_PARAMETER")
fun ContributionScope.registerMediaType(
  vararg fileNameMatchers: FileNameMatcher,
  mediaType: MediaType,
  languageId: LanguageId,
  presentableName: String,
  settingsContextName: String,
  sortPriority: Int,
) {
  contribute("mediaType", presentableName, LanguageMediaType(mediaType, settingsContextName))
  contribute("mediaTypeDefinition", presentableName, fleet.common.language.MediaTypeDefinition(mediaType, languageId, presentableName))
}

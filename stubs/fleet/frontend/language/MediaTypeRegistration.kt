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

// Stand-in for the host's languages (fleet.common.language): the languages registered for a media type.
package fleet.common.language

import fleet.api.workspace.document.MediaType
import fleet.kernel.plugins.ContributionRegistry

/** The languages that plug-ins registered (kind "mediaTypeDefinition") for [mediaType], in order. */
fun getDefinitions(mediaType: MediaType): List<MediaTypeDefinition> =
  ContributionRegistry.all("mediaTypeDefinition").mapNotNull { it.value as? MediaTypeDefinition }.filter { it.mediaType == mediaType }

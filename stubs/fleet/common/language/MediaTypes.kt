// Stand-in for the host's languages: the media types that plug-ins contributed (kind "mediaType"), each once.
package fleet.common.language

import fleet.kernel.plugins.ContributionRegistry

fun lookupUniqueMediaTypes(): List<LanguageMediaType> =
  ContributionRegistry.all("mediaType").mapNotNull { it.value as? LanguageMediaType }.distinctBy { it.mediaType }

// Stand-in for the host's languages: the language definitions of a media type.
package fleet.common.language

import fleet.api.workspace.document.MediaType

val MediaType.definitions: List<MediaTypeDefinitionSharedEntity>
  get() = MediaTypeDefinitionSharedEntity.all().filter { it.mediaType == this }

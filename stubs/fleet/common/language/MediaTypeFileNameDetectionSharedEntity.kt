// Stand-in for the host's languages: a rule that tells a media type by a file's name, from the stand-in's file-name table.
package fleet.common.language

import fleet.api.workspace.document.MediaType

data class MediaTypeFileNameDetectionSharedEntity(
  val mediaType: MediaType,
  val fileNameMatcher: FileNameMatcher,
  val priority: Int,
) {
  companion object {
    fun all(): List<MediaTypeFileNameDetectionSharedEntity> =
      mediaTypesByFileName.map { (name, mediaType) -> MediaTypeFileNameDetectionSharedEntity(mediaType, FileNameMatcher.Extension(name), 0) }
  }
}

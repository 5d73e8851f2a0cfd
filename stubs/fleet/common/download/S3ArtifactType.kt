// Stand-in for the host's downloads: what an artifact on the artifact storage is: an archive or a single file.
package fleet.common.download

sealed class S3ArtifactType {
  data class Archive(val archiveType: S3ArtifactArchiveType) : S3ArtifactType()

  data object File : S3ArtifactType()
}

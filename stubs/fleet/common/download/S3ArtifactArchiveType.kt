// Stand-in for the host's downloads: the kind of archive an artifact on the artifact storage is packed in, by its file extension.
package fleet.common.download

enum class S3ArtifactArchiveType(val extension: String) {
  ZIP("zip"),
  TAR_GZ("tar.gz"),
  TAR_ZST("tar.zst"),
}

// Stand-in for the host's downloads: the address of an artifact on the artifact storage (nothing is downloaded from it here).
package fleet.common.download

import fleet.api.Platform

/** Where the artifact storage is; downloads from it fail on this machine. */
const val S3_ARTIFACTS_URL: String = "https://artifacts.invalid"

/** The address of [artifact] of [group] in [serverVersion], for [platform] where it is built per platform. */
fun s3ArtifactUrl(
  group: String = "fleet",
  artifact: String,
  type: S3ArtifactType,
  platform: Platform?,
  serverVersion: S3Version,
): String {
  val version = when (serverVersion) {
    is S3Version.Specific -> serverVersion.version
  }
  val platformSuffix = platform?.let { "-${it.os.name.lowercase()}-${it.arch.name.lowercase()}" } ?: ""
  val extension = when (type) {
    is S3ArtifactType.Archive -> ".${type.archiveType.extension}"
    S3ArtifactType.File -> ""
  }
  return "$S3_ARTIFACTS_URL/$group/$artifact/$version/$artifact-$version$platformSuffix$extension"
}

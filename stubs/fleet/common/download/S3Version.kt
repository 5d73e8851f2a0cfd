// Stand-in for the host's downloads: which version of an artifact on the artifact storage is meant.
package fleet.common.download

sealed class S3Version {
  data class Specific(val version: String) : S3Version()
}

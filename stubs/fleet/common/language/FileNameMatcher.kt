// Stand-in for the host's languages (fleet.common.language.FileNameMatcher): how a media type is told by a file's name.
package fleet.common.language

sealed interface FileNameMatcher {
  fun matches(fileName: String): Boolean

  data class Extension(val extension: String) : FileNameMatcher {
    override fun matches(fileName: String): Boolean = fileName.endsWith(".$extension")
  }
}

// Stand-in for the host's languages (fleet.common.language.FileNameMatcher): how a media type is told by a file's name.
package fleet.common.language

sealed interface FileNameMatcher {
  fun matches(fileName: String): Boolean

  data class Extension(val extension: String) : FileNameMatcher {
    override fun matches(fileName: String): Boolean = fileName.endsWith(".$extension")
  }

  /** The whole file name. */
  data class Name(val name: String) : FileNameMatcher {
    override fun matches(fileName: String): Boolean = fileName == name
  }

  /** The file name before its last dot, whatever the extension ("Makefile" of "Makefile.in"). */
  data class NameWithoutExtension(val name: String) : FileNameMatcher {
    override fun matches(fileName: String): Boolean = fileName.substringBeforeLast('.') == name
  }
}

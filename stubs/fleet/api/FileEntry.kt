// Stand-in for the host platform's entry of a folder listing: a file's or folder's name.
package fleet.api

data class FileEntry(val name: String, val isDirectory: Boolean) {
  /** An entry of the given kind. */
  constructor(name: String, type: FileType) : this(name, type == FileType.Directory)

  @JvmName("checkIsDirectory")
  fun isDirectory(): Boolean = isDirectory

  val type: FileType get() = if (isDirectory) FileType.Directory else FileType.Regular
}

// Stand-in for the host platform's entry of a folder listing: a file's or folder's name.
package fleet.api

data class FileEntry(val name: String, val isDirectory: Boolean) {
  @JvmName("checkIsDirectory")
  fun isDirectory(): Boolean = isDirectory
}

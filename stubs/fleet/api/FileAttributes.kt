// Stand-in for the host platform's attributes of a file or folder.
package fleet.api

data class FileAttributes(val isDirectory: Boolean, val isSymlink: Boolean, val isHidden: Boolean, val length: Long) {
  @JvmName("checkIsDirectory")
  fun isDirectory(): Boolean = isDirectory
}

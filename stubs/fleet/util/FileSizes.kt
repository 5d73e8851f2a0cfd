// Stand-in for the host's utilities: a number of bytes as people read it.
package fleet.util

/** E.g. 512 -> "512 B", 1536 -> "1.5 KB", 3 * 1024 * 1024 -> "3.0 MB". */
fun formatFileSize(bytes: Long): String {
  if (bytes < 1024) return "$bytes B"
  val units = listOf("KB", "MB", "GB", "TB")
  var value = bytes / 1024.0
  var unit = 0
  while (value >= 1024 && unit < units.lastIndex) {
    value /= 1024
    unit++
  }
  return String.format("%.1f %s", value, units[unit])
}

package fleet.zip.frontend

import fleet.common.document.FileSize

/**
 * One entry of a zip file as listed by the loading worker; a folder's path ends with '/'.
 */
data class ZipEntryData(
  val path: String,
  val size: FileSize,
  val modificationTime: Long,
  val children: List<ZipEntryData>?,
) {
  // The view shows the whole path inside the archive, so entries in folders stay apart.
  val name: String get() = path
}

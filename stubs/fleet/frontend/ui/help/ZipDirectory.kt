// Stand-in for the host's help menu: packing a folder (of logs, snapshots) into one zip file.
package fleet.frontend.ui.help

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writes every file under this folder into [zip], by its path relative to the folder. */
fun File.zipDirectory(zip: File) {
  ZipOutputStream(zip.outputStream()).use { out ->
    walkTopDown().filter { it.isFile }.forEach { file ->
      out.putNextEntry(ZipEntry(file.relativeTo(this).invariantSeparatorsPath))
      file.inputStream().use { it.copyTo(out) }
      out.closeEntry()
    }
  }
}

/*
 * Copies a resource next to libraryInfo's class into a temp file and hands back that copy on later
 * calls. Calls are serialized by getFile's lock. A new copy is made when the cached file is gone
 * or its modification time differs from the one recorded after extraction. The optional
 * postProcessor edits each fresh copy before it is cached.
 */
package fleet.profiling.core.idea

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption

class LazyCachingExtractorFromJar(private val libraryInfo: AsyncProfilerExtractor.LibraryInfo, private val postProcessor: ((File) -> Unit)? = null) {
  private val log: KLogger = KLoggers.logger(LazyCachingExtractorFromJar::class)

  private var extractedFile: File? = null

  /**
   * Meaningful only once extractedFile is set.
   */
  private var lastModified: Long = -1

  @Synchronized
  fun getFile(): File {
    // Reuse the cached copy unless it was deleted or changed since extraction
    val file = extractedFile
    if (file != null && file.exists() && file.lastModified() == lastModified) {
      return file
    }
    return createTempFile(libraryInfo.pathInJar).also { tmpFile ->
      try {
        extract(tmpFile)
        postProcessor?.let { processFunction -> processFunction(tmpFile) }
        extractedFile = tmpFile
        // Recorded after postProcessor, so the postProcessor's own edits don't force a re-extract.
        lastModified = tmpFile.lastModified()
      } catch (e: Exception) {
        log.error(e)
        // On failure the earlier cache fields stay as they were; the cause is wrapped with the
        // temp path.
        throw Exception("Internal error: can't extract file '${tmpFile.absolutePath}'", e)
      }
    }
  }

  internal fun extract(destination: File) {
    sourceStream().use { inputStream ->
      Files.copy(inputStream, destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
  }

  private fun createTempFile(pathInJar: String): File {
    val fileNameAndExt = pathInJar.substringAfterLast("/")
    val name = fileNameAndExt.substringBeforeLast(".")
    // For example, "lib/libx.so" gives name "libx" and ext ".so"; with no dot, the ext stays
    // empty.
    val ext = fileNameAndExt.substringAfterLast(".", "").let { if (it.isNotEmpty()) ".$it" else it }
    return Files.createTempFile(name, ext).toFile()
  }

  private fun sourceStream(): InputStream {
    val (pathInJar, classFromJar) = libraryInfo
    // A missing resource gives null here, which becomes an IllegalArgumentException that getFile
    // wraps.
    return classFromJar.getResourceAsStream(pathInJar)
           ?: throw IllegalArgumentException("No such file: $pathInJar")
  }
}

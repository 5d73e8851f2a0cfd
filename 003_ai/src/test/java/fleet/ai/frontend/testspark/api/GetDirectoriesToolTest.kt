/*
 * Checks getDirectoriesImpl against a temporary workspace root. For a folder inside the root, it
 * returns a header line followed by the deepest folders below it, with hidden ones left out. For
 * the root itself and for a path outside it, it returns fixed messages.
 */
package fleet.ai.frontend.testspark.api

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class GetDirectoriesToolTest {
  @Test
  fun `the tool lists the leaf folders below a folder of a root, none hidden, and refuses the root and folders outside it`() = runBlocking {
    val dir = Files.createTempDirectory("ws").toFile()
    // The leaf folders below src are main/kotlin, test and .hidden/inner; the last sits under a
    // hidden folder and must not be listed.
    listOf("src/main/kotlin", "src/test", "src/.hidden/inner").forEach { dir.resolve(it).mkdirs() }
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    try {
      val src = dir.resolve("src").path
      // Blank lines are dropped; the first remaining line is the header and the rest are full
      // paths.
      val listing = getDirectoriesImpl(src).lines().filter { it.isNotEmpty() }
      assertEquals("Deepest directory paths, up to a depth of 4.", listing.first())
      assertEquals(setOf(File(src, "main/kotlin").path, File(src, "test").path), listing.drop(1).toSet())
      // The workspace root itself is refused with its own message, not listed.
      assertEquals("The provided directory is the root of the project. Please provide a different directory within the project.", getDirectoriesImpl(dir.path))
      assertEquals("Directory not found. Please check the directory name.", getDirectoriesImpl(dir.parentFile.resolve("elsewhere-${dir.name}").path))
    }
    finally {
      change { root.delete() }
      dir.deleteRecursively()
    }
  }
}

/*
 * Checks that FleetFileSystemProvider's Read returns a file's bytes and Select lists a folder's
 * direct children. Both are built from the local host and the root of a temporary folder's path.
 */
package fleet.ai.frontend.providers

import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class FleetFileSystemProviderTest {
  @Test
  fun `a file's bytes are read and a folder lists its children`() = runBlocking {
    val dir = Files.createTempDirectory("fs").toFile()
    dir.resolve("a.txt").writeText("hello")
    dir.resolve("sub").mkdir()
    try {
      val path = localFileAddress(dir).path
      assertEquals("hello", FleetFileSystemProvider.Read(localHostId, path.root).read(path.resolveChild("a.txt")).decodeToString())
      // The names are compared as a set, so listing order does not matter.
      assertEquals(setOf("a.txt", "sub"), FleetFileSystemProvider.Select(localHostId, path.root).list(path).map { it.name }.toSet())
    }
    finally {
      dir.deleteRecursively()
    }
  }
}

/*
 * Tests the zip view plugin: the contributions it makes, how a zip and a jar holding a folder and
 * two files are listed, and what a file that is not an archive shows. All tests share one
 * PluginHost, open the file through openFile and search the printed tree of the rendered view.
 */
package fleet.zip.frontend

import fleet.frontend.localFileAddress
import fleet.frontend.navigation.openFile
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import java.io.File
import java.nio.file.Files
import java.util.jar.JarOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking

class ZipViewTest {
  private val dir = Files.createTempDirectory("zip-view").toFile()

  private fun openAndPrint(file: File): String = runBlocking {
    host.runUntilIdle { openFile(localFileAddress(file)) }!!.render().printTree()
  }

  /**
   * Writes the same three entries through the given stream type, a folder and two files of 8 and 5
   * bytes, so that a zip and a jar are built alike.
   */
  private fun archive(file: File, out: (java.io.OutputStream) -> ZipOutputStream) = file.also {
    out(it.outputStream()).use { zip ->
      zip.putNextEntry(ZipEntry("docs/"))
      zip.putNextEntry(ZipEntry("docs/guide.md"))
      zip.write("# Guide\n".toByteArray())
      zip.putNextEntry(ZipEntry("readme.txt"))
      zip.write("hello".toByteArray())
    }
  }

  @Test
  fun `the start lists the loading worker and the zip file view type`() {
    assertEquals(listOf("worker: loading zip file structure", "fileViewType: zip for application/zip, application/jar"),
                 host.plugins.single().contributionScope.contributions.map { "${it.kind}: ${it.name}" })
  }

  @Test
  fun `a zip and a jar show their entries with sizes and folders`() {
    for (file in listOf(archive(File(dir, "a.zip")) { ZipOutputStream(it) }, archive(File(dir, "b.jar")) { JarOutputStream(it) })) {
      val view = openAndPrint(file)
      assertContains(view, "Text \"Name\"")
      assertContains(view, "List \"3 items\"")
      assertContains(view, "Text \"docs/\"")
      // The trailing newline keeps "8" from matching the start of a longer number.
      assertContains(view, "Text \"8\"\n")
      assertContains(view, "Text \"docs/guide.md\"")
      assertContains(view, "Text \"5\"\n")
      assertContains(view, "Text \"readme.txt\"")
    }
  }

  @Test
  fun `a file that is not a zip shows the error state`() {
    val view = openAndPrint(File(dir, "broken.zip").apply { writeText("not a zip") })
    assertContains(view, "ErrorView \"Can't extract zip file.")
    // When listing fails, no entry list is rendered at all.
    assertFalse("List" in view)
  }

  companion object {
    /**
     * Loaded once for the class, so every test reuses the same host.
     */
    private val host = PluginHost().apply { load(ZipPlugin()) }
  }
}

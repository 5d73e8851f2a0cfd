/*
 * Checks that FleetGlobalDocumentProvider gives out a document for a file again after the document
 * it gave before has been deleted. A private plug-in registered under AiPlugin's key turns on
 * provided-document caching before any document is requested.
 */
package fleet.ai.frontend.providers.document

import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.AiPlugin
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class FleetGlobalDocumentProviderTest {
  private class CachingPlugin : Plugin<Unit> {
    override val key: Plugin.Key<Unit> = AiPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      registerProvidedDocumentCaching()
    }
  }

  @Test
  fun `a file whose provided document was closed is opened again`() = runBlocking {
    val host = PluginHost()
    val file = Files.createTempFile("doc", ".txt").toFile().apply { writeText("hello") }
    try {
      host.load(CachingPlugin())
      val address = localFileAddress(file)
      val first = FleetGlobalDocumentProvider.document(address)!!
      // Deleting the first document entity stands for closing it; the next request has to produce
      // a document anyway.
      change { delete(first) }
      val again = FleetGlobalDocumentProvider.document(address)!!
      // The second document still carries the file's text "hello".
      assertEquals("hello", FleetGlobalDocumentProvider.text(again).toString())
    }
    finally {
      host.stop()
      file.delete()
    }
  }
}

/*
 * Checks what the navigation API served by the loaded plug-in does in a workspace root made just
 * for the test. The root must be found for the Java file, but no definition is returned for the
 * call inside it.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.api.SourcePosition
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.topology.all
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.protocol.code.navigation.NavigationApi
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class LightweightIndexerWorkspacePluginTest {
  @Test
  fun `the served findDefinition finds nothing in a workspace root without a symbol index`() = runBlocking {
    val dir = Files.createTempDirectory("ws").toFile()
    val file = dir.resolve("A.java").apply { writeText("class A { void f() { g(); } void g() {} }") }
    val host = PluginHost()
    host.load(LightweightIndexerWorkspacePlugin())
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    try {
      // single() fails unless exactly one served navigation API is an IndexlessNavigationApi.
      val navigation = all(NavigationApi).map { it.api }.filterIsInstance<IndexlessNavigationApi>().single()
      assertEquals(root, findWorkspaceRootEntity(localFileAddress(file)))
      // Offset 22 is the character just after the g of the call g().
      assertEquals(emptyList(), navigation.findDefinition(SourcePosition(localFileAddress(file), 22)).toList())
    }
    finally {
      // The host is stopped and the root entity deleted so later tests do not see this workspace
      // root.
      host.stop()
      change { root.delete() }
    }
  }
}

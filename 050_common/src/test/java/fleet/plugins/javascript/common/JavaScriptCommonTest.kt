/*
 * Tests findNodeVersion against a fake node script, and tests the Jest location resolver that
 * JavaScriptCommonPlugin contributes, using files in a temporary folder.
 */
package fleet.plugins.javascript.common

import fleet.api.Location
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.SourcePosition
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.topology.Host
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.javascript.protocol.JestTask
import fleet.kernel.change
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.PluginHost
import fleet.plugins.javascript.common.node.findNodeVersion
import fleet.util.UID
import fleet.util.openmap.SerializableOpenMap
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class JavaScriptCommonTest {
  private val dir = Files.createTempDirectory("js").toFile()

  @Test
  fun `findNodeVersion asks a node that computes, without its v`() = runBlocking {
    val node = dir.resolve("node")
    // The fake node, a sh script, answers 3 to -p and v20.8.0 to anything else; the expected
    // result is the latter without its v.
    node.writeText("#!/bin/sh\nif [ \"$1\" = \"-p\" ]; then echo 3; else echo v20.8.0; fi\n")
    node.setExecutable(true)
    assertEquals("20.8.0", Host.lookup(localHostId)!!.findNodeVersion(localFileAddress(node)))
  }

  @Test
  fun `the contributed jest location resolver finds the quoted test name below the root, nothing outside it`() = runBlocking {
    val host = PluginHost()
    host.load(JavaScriptCommonPlugin())
    val root = dir.resolve("app").also { it.mkdirs() }
    val test = root.resolve("src/a.test.js").also { it.parentFile.mkdirs() }
    test.writeText("describe('math', () => {\n  it('adds', () => {})\n  it(\"adds\", () => {})\n})\n")
    // Takes the last contributed resolver named by Jest's legacy type id and calls its factory to
    // get the resolver.
    val resolver = ContributionRegistry.all("testNodeLocationResolver").last { it.name == JestTask.LEGACY_TYPE.id }
      .let { (it.value as () -> TestNodeLocationResolver)() }
    // Makes a test node titled adds whose payload names math, adds in the given file, then asks
    // the resolver for its location under the root app.
    suspend fun locate(file: String): Location {
      val payload = JsTestEventPayload(listOf("math", "adds"), file, localHostId, "Linux")
      val node = change {
        new(TestNodeEntity) {
          it[TestNodeEntity.titleAttr] = "adds"
          it[TestNodeEntity.metadataAttr] = SerializableOpenMap.empty<fleet.common.run.api.test.TestNodeMetadataDomain>().assoc(JsTestEventPayload.KEY, payload)
        }
      }
      return resolver.findTestLocation(node, ProjectRoot(ProjectRootId(UID("app")), localFileAddress(root)))
    }
    val text = test.readText()
    // The expected position is the offset of the double-quoted "adds", the second it call, not the
    // single-quoted one before it.
    assertEquals(SourcePosition(localFileAddress(test), text.indexOf("\"adds\"")), locate(test.path))
    // A file outside the root gives Location.Unknown.
    assertEquals(Location.Unknown, locate(dir.resolve("elsewhere/a.test.js").path))
    // Stops the host, which ends the plug-in's contributions.
    host.stop()
  }
}

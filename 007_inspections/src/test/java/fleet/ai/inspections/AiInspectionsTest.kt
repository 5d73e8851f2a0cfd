/*
 * Tests that loading the inspections plug-in creates one config entity per config file under a
 * workspace root, pointing at that file's document, and that a second host loading it adds no
 * duplicates.
 */
package fleet.ai.inspections

import fleet.ai.inspections.common.AiCursorrulesConfigEntity
import fleet.ai.inspections.common.AiInspectionsConfigEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class AiInspectionsTest {
  @Test
  fun `the config watcher makes one entity for each config file of a root, on its document, and a repeat adds none`() = runBlocking {
    // A fresh temporary directory serves as the workspace root and holds one config file of each
    // kind.
    val dir = Files.createTempDirectory("ws").toFile()
    val inspections = dir.resolve(".fleet/ai_inspections.json").apply { parentFile.mkdirs(); writeText("{}") }
    val cursorrules = dir.resolve(".cursorrules").apply { writeText("be brief") }
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    // Two hosts load the plug-in in turn; after each load the lists must still hold exactly one
    // entry, so the second load adds no entity.
    val hosts = List(2) { PluginHost() }
    try {
      for (host in hosts) {
        host.runUntilIdle { host.load(AiInspections()) }
        assertEquals(listOf(localFileAddress(inspections)), AiInspectionsConfigEntity.all().map { it.document.locationFileAddress })
        assertEquals(listOf(localFileAddress(cursorrules)), AiCursorrulesConfigEntity.all().map { it.document.locationFileAddress })
      }
    }
    finally {
      hosts.forEach { it.stop() }
      change {
        (AiInspectionsConfigEntity.all() + AiCursorrulesConfigEntity.all()).forEach { it.delete() }
        // Files are matched by the temporary directory's name among their path components, so only
        // the files and documents this test caused are deleted.
        DocumentFileEntity.all().filter { dir.name in it.fileAddress.path.components }.forEach { file ->
          DocumentEntity.all().filter { it.documentFileEntity == file }.forEach { it.delete() }
          file.delete()
        }
        root.delete()
      }
    }
  }
}

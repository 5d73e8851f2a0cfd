/*
 * Tests MavenWorkspaceRunAnythingProvider on project roots created in the shared database, each
 * pointing at a fresh temporary directory. The tests cover command completion, turning a command
 * into a Maven run task, and whether the provider applies depending on a pom file.
 */
package fleet.maven.workspace

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.shared
import fleet.maven.protocol.MavenTask
import fleet.util.UID
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class MavenWorkspaceRunAnythingProviderTest {
  private val provider = MavenWorkspaceRunAnythingProvider()

  /**
   * Inside a change, adds a shared project-root entity with a new random id and the directory's
   * local address, then returns that id for the provider to resolve.
   */
  private suspend fun projectRoot(dir: File): ProjectRootId = ProjectRootId(UID.random()).also { id ->
    change {
      shared {
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.idAttr] = id
          it[SharedProjectRootEntity.fileAddressAttr] = localFileAddress(dir)
        }
      }
    }
  }

  @Test
  fun `a typed command is completed after its alias, the last phase only`() = runBlocking {
    // The root id is new and has no entity, so this completion needs no project root in the
    // database.
    assertEquals(listOf("mvn clean install"), provider.getCommands(ProjectRootId(UID.random()), "mvn clean ins", 10))
  }

  @Test
  fun `a command becomes a Maven task of its goals in the project root`() = runBlocking {
    val dir = Files.createTempDirectory("maven").toFile()
    val runTask = provider.getRunTask(projectRoot(dir), "mvn clean install")!!
    assertEquals(MavenTask.LEGACY_TYPE, runTask.type)
    assertEquals(localFileAddress(dir), runTask.workingDir)
    assertEquals(MavenTask(listOf("clean", "install")), Json.decodeFromJsonElement(MavenTask.serializer(), runTask.task))
  }

  @Test
  fun `the provider applies to a project root with a pom, whatever its case, and not to one without`() = runBlocking {
    // The file is named POM.xml, so the provider's check has to ignore the case of the file name.
    val withPom = Files.createTempDirectory("maven").toFile().apply { resolve("POM.xml").writeText("<project/>") }
    assertTrue(provider.isApplicable(projectRoot(withPom)))
    assertFalse(provider.isApplicable(projectRoot(Files.createTempDirectory("maven").toFile())))
  }
}

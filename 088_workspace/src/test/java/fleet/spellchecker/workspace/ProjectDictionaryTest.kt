/*
 * Checks that two plug-in hosts, both loading the spellchecker workspace plug-in over one shared
 * workspace root, end up with exactly one ProjectDictionaryDocumentEntity for the root's
 * project-dictionary.txt. The root entity exists before either host loads, and runUntilIdle lets
 * each host's work settle before the count is taken. The finally block stops the hosts and then
 * deletes the dictionary entities, documents, file entity and root this test produced, and finally
 * the temporary directory, even when the assertion fails.
 */
package fleet.spellchecker.workspace

import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.spellchecker.common.ProjectDictionaryDocumentEntity
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class ProjectDictionaryTest {
  @Test
  fun `the watch binds one dictionary entity to the project dictionary's document, seen twice`() = runBlocking {
    val dir = Files.createTempDirectory("ws").toFile()
    val dictionary = dir.resolve("project-dictionary.txt").apply { writeText("rhizome\n") }
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    val hosts = List(2) { PluginHost() }
    try {
      for (host in hosts) host.runUntilIdle { host.load(SpellcheckerWorkspacePlugin()) }
      // Matching on the document's file address counts only this test's dictionary, not one that
      // another test left in the database.
      val mine = ProjectDictionaryDocumentEntity.all().filter { it[ProjectDictionaryDocumentEntity.document].locationFileAddress == localFileAddress(dictionary) }
      assertEquals(1, mine.size)
    }
    finally {
      hosts.forEach { it.stop() }
      change {
        val file = DocumentFileEntity.fileAddressAttr.entity(localFileAddress(dictionary))
        // When no file entity exists for the path, no document matches.
        val documents = DocumentEntity.all().filter { file != null && it[DocumentEntity.documentFileAttr] == file }
        (ProjectDictionaryDocumentEntity.all().filter { it[ProjectDictionaryDocumentEntity.document] in documents } + documents + listOfNotNull(file) + root).forEach { it.delete() }
      }
      dir.deleteRecursively()
    }
  }
}

/*
 * Covers workspace info collection. Property lines of the form key='v1|v2' are split at bars into
 * a set of values, and a line for another key gives an empty set. With the authentication plugin
 * loaded but nobody signed in, updating the info for a new workspace root must not finish within a
 * second and must create no info entity for that root.
 */
package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entity
import fleet.authentication.AuthenticationPlugin
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class WorkspaceInfoTest {
  @Test
  fun `a property line gives its values split at bars`() {
    assertEquals(setOf("a", "b"), "k='a|b'".parseProperty("k"))
    assertEquals(emptySet(), "other='a'".parseProperty("k"))
  }

  @Test
  fun `collecting the info of a folder waits for a licensed configuration while signed out`() = runBlocking {
    // These are the entity ids present before the test, so the finally block deletes only what the
    // test created.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    val dir = Files.createTempDirectory("ws").toFile()
    dir.resolve("README.md").writeText("# Demo\nA demo written in Kotlin.")
    try {
      host.load(AuthenticationPlugin())
      val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
      // A null from withTimeoutOrNull means the update was still suspended after 1000 ms.
      assertNull(withTimeoutOrNull(1000) { updateWorkspaceInfo(root) })
      assertNull(entity(WorkspaceInfoEntity.RootAttr, root))
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      dir.deleteRecursively()
    }
  }
}

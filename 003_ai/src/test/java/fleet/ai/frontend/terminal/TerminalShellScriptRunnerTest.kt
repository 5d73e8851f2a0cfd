/*
 * Checks that executeScriptInTerminal returns "Couldn't open the terminal" when no terminal view
 * type is contributed, with a temporary folder registered as the workspace root. Entities created
 * during the test are deleted afterwards.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalShellScriptRunnerTest {
  @Test
  fun `a script finds no terminal to run in, as no terminal view type is contributed here`() = runBlocking {
    // Every entity created after this snapshot, the workspace root included, is deleted in
    // finally.
    val before = DB.current.describeAll().keys
    val dir = Files.createTempDirectory("ws").toFile()
    change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    try {
      // The lambda passed with the script accepts any non-empty list of units.
      assertEquals("Couldn't open the terminal", executeScriptInTerminal("echo hi") { units -> units.isNotEmpty() })
    }
    finally {
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      dir.deleteRecursively()
    }
  }
}

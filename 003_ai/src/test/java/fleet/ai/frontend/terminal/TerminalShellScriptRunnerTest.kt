package fleet.ai.frontend.terminal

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
    val dir = Files.createTempDirectory("ws").toFile()
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    try {
      assertEquals("Couldn't open the terminal", executeScriptInTerminal("echo hi") { units -> units.isNotEmpty() })
    }
    finally {
      change { root.delete() }
      dir.deleteRecursively()
    }
  }
}

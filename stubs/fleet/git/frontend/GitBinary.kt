// Stand-in for the host's git plug-in (fleet.git.frontend): the git program of this machine, run in a worktree.
package fleet.git.frontend

import fleet.api.FileAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File

class GitBinary(val reason: String) {
  /** Runs `git [command] [arguments]` in [worktree] and waits for it. */
  suspend fun exec(command: String, arguments: List<String>, worktree: FileAddress): GitOutput = withContext(Dispatchers.IO) {
    val process = ProcessBuilder(listOf("git", command) + arguments)
      .directory(File(worktree.path.joinToString()))
      .start()
    process.outputStream.close()
    coroutineScope {
      val stderr = async { process.errorStream.bufferedReader().readText() }
      val stdout = process.inputStream.bufferedReader().readText()
      GitOutput(stdout, stderr.await(), process.waitFor())
    }
  }
}

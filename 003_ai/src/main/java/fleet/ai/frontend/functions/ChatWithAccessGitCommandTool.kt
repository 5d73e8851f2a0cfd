/*
 * Runs a chat-supplied git command line in a worktree and returns the results as text.
 * runGitCommand resolves the path, splits the line on "&&", and passes each part to
 * executeGitCommand, which tokenizes it with splitCommand. Errors come back as message strings
 * instead of exceptions.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.findFileByPath
import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.git.common.withGit
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree

const val RunGitCommandToolName = "run-git-command"

suspend fun runGitCommand(command: String, gitWorktreePath: String): String {
    val roots = SharedWorkspaceRootEntity.all()

    val worktree: FileAddress? =
        RepositoryEntity.all().firstOrNull {
            // The path's joinToString() form, which uses the default ", " separator, must equal
            // the given string exactly; otherwise a file under a shared workspace root is
            // accepted.
            it.worktree.path.joinToString() == gitWorktreePath
        }?.worktree ?: findFileByPath(gitWorktreePath)?.let { f ->
            if (roots.any { f.startsWith(it.dirAddress) }) {
                f
            } else {
                null
            }
        }
    if (worktree == null) {
        return "Incorrect worktree path"
    }
    // Every part runs in order, whatever the earlier exit codes, and the outputs are separated by
    // blank lines.
    return command.split("&&").map { executeGitCommand(it, worktree) }.joinToString("\n\n").let {
        """
          |The result of the execution is:
          |$it
          """.trimMargin()
    }
}

private suspend fun executeGitCommand(command: String, path: FileAddress): String {
    // For example, " git log -n 3" becomes [log, -n, 3].
    val split = splitCommand(command.trim().removePrefix("git").trim())
    if (split.isEmpty()) return "Empty git command"
    val gitOutput = withGit(path, "AI git command") {
        exec(split.first(), split.drop(1), path)
    } ?: return "Failed to run git"

    return "Exit code: ${gitOutput.exitCode}.\n" +
      gitOutput.combinedOutput(true)
}

// Splits a command line into arguments; single- or double-quoted parts form one argument.
private fun splitCommand(command: String): List<String> {
    val result = mutableListOf<String>()
    val current = StringBuilder()
    var inQuotes: Char? = null

    for (ch in command) {
        when {
            inQuotes == null && (ch == '\'' || ch == '"') ->
                inQuotes = ch
            ch == inQuotes ->
                inQuotes = null.also { result.add(current.toString()); current.clear() }
            inQuotes != null ->
                current.append(ch)
            // Whitespace only ends a non-empty token, so `commit  -m "a b"` gives [commit, -m, a
            // b] and no empty arguments.
            ch.isWhitespace() && current.isNotEmpty() ->
                result.add(current.toString()).also { current.clear() }

            !ch.isWhitespace() -> current.append(ch)
        }
    }

    if (current.isNotEmpty()) {
        result.add(current.toString())
    }

    return result
}

/*
 * Exposes an AI function tool that lists the deepest non-hidden subdirectories, at most four
 * levels below a given path. evaluate hands the path to getDirectoriesImpl, which calls
 * getDirectories to check each shared workspace root in turn. A path equal to a root ends the
 * search, a path outside a root skips that root, and otherwise getMaxDepthPaths walks the tree
 * depth-first. The results become a reply text under a character budget, with fixed messages for
 * the root and not-found cases.
 */
package fleet.ai.frontend.testspark.api

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.child
import fleet.api.isDirectory
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.async.catching

@Serializable
object GetDirectoriesTool : AiFunctionTool<GetDirectoriesTool.Arguments> {

  override val name: String = "get-directories"

  @Serializable
  data class Arguments(@Description(
    "The absolute path to a subdirectory within the project. This path must not be the project's root directory.") val directoryPath: String) : ToolArguments

  override val description =
    """
    This function finds and returns the deepest directory paths within a directory tree, up to a maximum depth specified by 4.
    It uses Depth-First Search (DFS) to explore the directories.
    Note that it won't return anything if the input is the root directory of the project.
    Use this function when you need to obtain the deepest directory paths, but no deeper than 4.
    """.trimIndent()

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage {
    val content = getDirectoriesImpl(arguments.directoryPath)
    return FunctionResponse(content)
  }
}

private const val MAX_DEPTH = 4

private const val MAX_TOKENS = 7_000

suspend fun getDirectoriesImpl(directoryPath: String): String {
  // Any failure in getDirectories becomes an empty result, so errors reach the model as "Directory
  // not found".
  val (paths, isRoot) = catching { getDirectories(directoryPath) }.getOrElse { Directories() }
  if (isRoot) return "The provided directory is the root of the project. Please provide a different directory within the project."
  if (paths.isEmpty()) return "Directory not found. Please check the directory name."

  return buildString {
    appendLine("Deepest directory paths, up to a depth of $MAX_DEPTH.")
    // Stops at the first path that would push the text past 7,000 characters, so later paths are
    // dropped even if shorter: with 6,950 characters written, a 60-character path ends the list.
    paths.asSequence().takeWhile { it.length + length <= MAX_TOKENS }.forEach(::appendLine)
  }
}

// Depth-first walk over non-hidden subdirectories; collects the paths that are leaves or lie at MAX_DEPTH.
private suspend fun getMaxDepthPaths(directory: FileAddress, service: FsApi): List<String> {
  val stack = ArrayDeque<Pair<FileAddress, Int>>()
  val deepestPaths = mutableSetOf<String>()
  val visitedDirectories = mutableSetOf<String>()
  stack.addLast(directory to 0)

  while (stack.isNotEmpty()) {
    val (currentFileAddress, currentDepth) = stack.removeLast()
    val currentPath = currentFileAddress.path.joinToString()

    // The visited set stops a path reached twice from being listed again.
    if (currentDepth > MAX_DEPTH || currentPath in visitedDirectories) continue
    visitedDirectories.add(currentPath)

    // A listing that fails counts as having no subdirectories, so that directory is recorded as a
    // leaf.
    val fileInfos = (service.listDirectory(currentFileAddress.path, false).getOrNull() ?: emptyList()).filter { it.isDirectory && !it.name.startsWith(".") }

    // At depth 4 children are not pushed and the directory itself is recorded; a start directory
    // with no visible subdirectories is returned itself.
    if (fileInfos.isNotEmpty() && currentDepth != MAX_DEPTH) {
      fileInfos.forEach { fileInfo -> stack.addLast(currentFileAddress.child(fileInfo.name) to currentDepth + 1) }
    }
    else {
      deepestPaths.add(currentPath)
    }
  }
  return deepestPaths.toList()
}

private fun isInsideRoot(path: String, rootPath: String): Boolean {
  // Any ".." segment is rejected outright, even if the normalized path would stay inside the root.
  if (path.split('/', '\\').any { it == ".." }) return false
  if (!path.startsWith(rootPath)) return false
  if (path.length == rootPath.length) return true
  // Needs a separator right after the prefix, so "/a/bc" is not inside "/a/b" while "/a/b/c" is.
  return rootPath.endsWith('/') || rootPath.endsWith('\\') || path[rootPath.length] == '/' || path[rootPath.length] == '\\'
}

private suspend fun getDirectories(directoryPath: String): Directories {
  val roots = SharedWorkspaceRootEntity.all()
  val result = mutableListOf<String>()
  var isRoot = false

  for (root in roots) {
    withEntities(root) {
      // Suspends until the filesystem for the root's host is registered.
      val fs = waitForNotNull { Filesystem.lookup(root.dirAddress.hostId) }
      // A path this root's filesystem cannot parse just skips the root.
      val address = fs.parseToFileAddress(directoryPath).getOrNull() ?: return@withEntities
      val rootPath = root.dirAddress.path.joinToString()
      // Only an exact string match with the root's path counts; the loop then stops at the break
      // below.
      if (rootPath == directoryPath) {
        isRoot = true
        return@withEntities
      }
      if (!isInsideRoot(address.path.joinToString(), rootPath)) return@withEntities
      // Paths found under several matching roots are all added to one list.
      result.addAll(getMaxDepthPaths(address, fs as FsApi))
    }

    if (isRoot) break
  }

  return Directories(result, isRoot)
}

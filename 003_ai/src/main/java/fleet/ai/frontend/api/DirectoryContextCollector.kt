/*
 * Builds a breadth-first listing of a host directory as a FileTree, optionally reading each file's
 * text, while keeping a running token estimate under a limit. When the estimate reaches the limit,
 * the tree is rendered with appendAsLs and counted exactly before deciding to stop. The result
 * carries the tree, the stored contents and whether the count stayed within the limit.
 */
package fleet.ai.frontend.api

import fleet.ai.common.obtainBaseTokenCounter
import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.isDirectory
import fleet.api.name
import fleet.api.readFile
import fleet.common.topology.Filesystem

import kotlin.collections.ArrayDeque
import kotlin.time.measureTimedValue

/**
 * Names are compared after lowercasing, and a skipped directory's whole subtree is never listed.
 */
private val excludedNames = setOf(
  "test",
  "out",
  "build",
  "bin",
  "gradle",
  "gradlebuild",
  "gradlew",
  "gradlew.bat",
  "gradlew.sh",
  "gradlew.cmd",
  "assemble",
  "target",
  "log",
  "resources",
  "res",
  "module-info.java",
  ".ds_store",
  ".gitignore",
  ".git",
  ".env",
  ".idea",
  ".gradle",
  ".gitmodules",
  ".gitattributes",
  ".gitconfig",
  "node_modules",
  "package-lock.json",
  "yarn.lock",
  "yarn.rc",
  "yarnrc",
  "pnpm-lock.yaml",
  "pnpm-file.js",
  "pnpm-workspace.yaml",
  "pnpm-debug.log",
  "tsconfig.json",
)

private val excludedExt = ".iml"
  .let(::setOf)

internal suspend fun fileTreeWithContextLimit(address: FileAddress, tokensLimit: Int, withFileContent: Boolean = false): FileTreeResult {
  var currentTokens = 0
  val maxTokens = tokensLimit
  val tokenizer = obtainBaseTokenCounter()
  val root = FileTree(FileInfo(address.name, FileType.Regular))
  // With no filesystem for the host, the bare root comes back with no contents and a within-limit
  // flag.
  val fs = Filesystem.lookup(address.hostId) ?: return FileTreeResult(root, mapOf(), true)
  val filesContent = mutableMapOf<FileAddress, FileContextContent>()

  val directoryQueue = ArrayDeque<Pair<FileTree, ProtocolPath>>().apply {
    add(root to address.path)
  }
  currentTokens += tokenizer.count(address.path.joinToString())

  while (directoryQueue.isNotEmpty()) {
    val (node, dirPath) = directoryQueue.removeFirst()
    val childrenList = fs.listDirectory(dirPath, false)
    val children = childrenList.getOrNull() ?: emptyList()
    for (child in children) {
      if (child.name.lowercase() in excludedNames) continue
      if (excludedExt.any { ext -> child.name.endsWith(ext, ignoreCase = true) }) continue
      // Once the estimate reaches the limit, the rendered tree is counted exactly; the break only
      // ends this directory, so each later queued directory repeats the check on its first child.
      if (currentTokens >= maxTokens) {
        val realTokens = measureTimedValue {
          tokenizer.count(root.appendAsLs(StringBuilder()).toString())
        }
        if (realTokens.value >= maxTokens) break
        else currentTokens = realTokens.value
      }
      val childPath = dirPath.child(child.name)
      val newFileTree = FileTree(child)
      node.children.add(newFileTree)
      if (child.isDirectory) {
        directoryQueue.add(newFileTree to childPath)
        // Directory paths count double in the estimate.
        currentTokens += tokenizer.count(childPath.joinToString()) * 2
      }
      val fileContent = if (withFileContent && !child.isDirectory) {
        when (val result = fs.readFile(childPath)) {
          is RpcResult.Success -> FileContextContent.Full(String(result.value))
          is RpcResult.Failure -> FileContextContent.Error(result.error.message())
        }
      }
      else FileContextContent.None
      // Tokens that would push past the limit are taken back and the content is not stored, but
      // the node stays in the tree and smaller later files may still fit.
      val filesTokens = tokenizer.count(fileContent.content)
      currentTokens += filesTokens
      if (currentTokens <= maxTokens)
        filesContent[FileAddress(address.hostId, childPath)] = fileContent
      else currentTokens -= filesTokens
    }
  }

  return FileTreeResult(root, filesContent, (currentTokens <= maxTokens))
}

/**
 * Renders lines like the tree command, with directories first and then by name, since
 * sortedByDescending keeps the name order. A directory whose only child is a directory is merged
 * first, so a → b → c prints as "a/b/c".
 */
internal fun FileTree.appendAsLs(result: StringBuilder, namePrefix: String = "", childPrefix: String = ""): StringBuilder {
  // collapse directory chain
  this.children.singleOrNull()?.takeIf { it.file.isDirectory }?.let { child ->
    return this.collapse(child).appendAsLs(result, namePrefix, childPrefix)
  }
  result.appendLine()
  result.append(namePrefix).append(fileName)
  val sortedChildren = children.sortedBy { it.fileName }.sortedByDescending { it.file.isDirectory }
  if (sortedChildren.isEmpty()) {
    return result
  }
  sortedChildren.dropLast(1).forEach { it.appendAsLs(result, "$childPrefix├── ", "$childPrefix│   ") }
  sortedChildren.last().appendAsLs(result, "$childPrefix└── ", "$childPrefix    ")
  return result
}

/**
 * Keeps this node's file info under the joined name and adopts the child's children.
 */
private fun FileTree.collapse(child: FileTree) =
  FileTree(file = file.copy(name = "$fileName/${child.fileName}"), children = child.children)

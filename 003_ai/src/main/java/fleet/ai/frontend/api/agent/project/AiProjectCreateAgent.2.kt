package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.patcher.IntermediateChunk
import fleet.ai.frontend.patcher.buildIntermediateChunks
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import fleet.common.ai.add
import fleet.common.ai.getAllFiles

/**
 * Parses a possibly half-streamed answer; the returned step reports how far generation got.
 */
internal fun buildProjectStructure(content: String): Pair<AiProject?, AiProjectStep> {
    val codeSnippets = buildIntermediateChunks(content).filterIsInstance<IntermediateChunk.CodeSnippet>()
    val projectTreeSnippetIndex = codeSnippets.indexOfFirst { it.language == AiProjectGeneration.Keys.projectFiles }
    if (projectTreeSnippetIndex < 0) {
        return null to AiProjectStep.Reasoning
    }
    val projectTreeSnippet = codeSnippets[projectTreeSnippetIndex]
    // Any snippet after the tree means the tree block is already closed.
    val haveContent = projectTreeSnippetIndex < codeSnippets.lastIndex
    val projectTree = parseIncompleteProjectTemplate(projectTreeSnippet.content, haveContent = haveContent) ?: return null to AiProjectStep.FileTree
    if (!haveContent) {
        return AiProject(
            tree = projectTree,
            files = emptyMap(),
            rawMarkdown = content,
        ) to AiProjectStep.FileTree
    }
    val files = getAllFiles(projectTree)
    val fileContent = parseFilesContent(codeSnippets.drop(projectTreeSnippetIndex + 1), files)
    val project = AiProject(
        tree = projectTree,
        files = fileContent,
        rawMarkdown = content,
    )
    // This is the last inserted key; it is "files" before any body has arrived.
    val lastContentPath = fileContent.entries.lastOrNull()?.key ?: "files"
    return project to AiProjectStep.FileContent(path = lastContentPath)
}

private fun parseFilesContent(items: List<IntermediateChunk.CodeSnippet>, files: List<AiProjectNode>): Map<String, String> {
    val paths = files.mapTo(HashSet()) { it.path }
    return buildMap {
        // Pairs overlap by one. Only a pair whose first snippet equals a tree path is kept, and a
        // trailing path with no body yet forms no pair.
        for ((path, content) in items.windowed(size = 2)) {
            if (path.content !in paths) continue
            put(path.content, content.content)
        }
    }
}

private fun parseIncompleteProjectTemplate(projectTree: String, haveContent: Boolean): AiProjectNode? {
    return try {
        val lines = projectTree.split("\n").filter { it.isNotBlank() }
        if (lines.size == 1 && !haveContent) return null // wait for next line
        val rootName = lines.first().trim()
        val root = AiProjectNode(name = rootName, path = rootName)
        var currNode: AiProjectNode = root
        val parents = mutableMapOf<AiProjectNode, AiProjectNode>()
        var currDepth = 1
        var currPath = root.path
        for ((index, line) in lines.drop(1).withIndex()) {
            val firstIdx = line.indexOfFirst { it.isLetterOrDigit() || it == '.' }
            // Each level is four characters: "├── a" is depth 1 and "│   └── b" is depth 2.
            val depth = firstIdx / 4
            val name = if (firstIdx < 0) "" else line.substring(firstIdx)
            // Without later content the last line may be cut off mid-stream, so it is left out
            // until more arrives.
            if (name.isBlank() || (index == lines.lastIndex - 1) && !haveContent) return root
            // A depth-0 line climbs past the root. The root's missing parent throws, and the parse
            // returns null.
            while (depth < currDepth) { // switch context to the parent
                currDepth--
                currNode = parents[currNode]!!
                currPath = currNode.path
            }
            val newNode = AiProjectNode(name = name, path = "$currPath/$name")
            parents[newNode] = currNode
            currNode.add(newNode)
            if (newNode.isDirectory) {
                currNode = newNode
                currPath = newNode.path
                currDepth = depth + 1
            }
        }
        return root
    } catch (ignore: Exception) { null }
}

private fun IntermediateChunk.CodeSnippet.findPathIn(files: List<AiProjectNode>): String? {
    val header = language ?: ""
    return files.firstOrNull { it.path in header }?.path ?: files.firstOrNull { it.name in header }?.path
}

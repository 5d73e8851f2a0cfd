/*
 * Gathers workspace file content as text context for LLM prompts. Files are found by running path
 * queries over the workspace path index. When more turn up than wanted, an LLM ranks the paths
 * against a motivation, and its answer is matched back to paths. Found files are read raw into
 * FileContext entries, or opened as documents and reduced to an outline of classes and top-level
 * functions, with full text as the fallback. Recent navigations feed the same outline builder, and
 * README files feed an extraction prompt whose answer is returned.
 */
package fleet.ai.frontend.api

import ai.grazie.model.llm.profile.LLMProfileID

import andel.text.charSequence

import fleet.ai.common.buildPromptContext
import fleet.ai.common.contextForFile
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.readFile
import fleet.api.relativePath
import fleet.api.startsWith
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.fs.RelativePath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.api.getSeparator
import fleet.frontend.lang.updateDocumentLanguage
import fleet.frontend.ui.gotoPanel.getWorkspaceFiles
import fleet.common.topology.Host
import fleet.common.document.DocumentEntity
import fleet.frontend.navigation.RecentNavigationKey
import fleet.frontend.navigation.getRecentNavigations
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.util.waitForPathIndex
import fleet.kernel.byUidOrNull
import fleet.kernel.change

import java.util.Locale

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun getTextOfFile(file: FileAddress?): String {
  // Failures come back as error text rather than exceptions, so the result can go straight into a
  // prompt. A null address or unknown host gives the filesystem message, and a failed read gives
  // the empty-file message.
  val fs = file?.hostId?.let { Host.lookup(it) }?.fs ?: return "Error: Filesystem is not available"
  return fs.readFile(file.path).getOrNull()?.decodeToString() ?: "Error: File is empty"
}

/**
 * Resolves the path against its root to an absolute path on the root's host.
 */
fun RelativePath.toFileAddress(): FileAddress =
  FileAddress(root.hostId, this.toAbsolutePath())

suspend fun getRecentFilesContext(): String {
  val context = StringBuilder()
  // Takes the 20 newest navigations. Each resolves to a document either by its stored uid or by
  // opening its address, and the uid lookup can come back null.
  getRecentNavigations()
    .sortedByDescending { it.timestamp }
    .take(20)
    .forEach { navigation ->
      val entity = when (val key = navigation.key) {
        is RecentNavigationKey.Document -> byUidOrNull(key.documentId) as DocumentEntity?
        is RecentNavigationKey.Address -> openTextDocument(key.fileAddress) { doc ->
          if (doc.languageId == null) {
            // A document opened without a language gets one assigned before its syntax tree is
            // requested.
            change { updateDocumentLanguage(doc) }
          }
          doc
        }
      }
      // Documents without a syntax tree are skipped, so the result may be empty. Each kept
      // document adds its outline followed by a blank line.
      entity?.let { doc ->
        getSyntaxTreeContext(doc, doc.locationFileAddress?.path?.joinToString() ?: "unknown")?.let { syntaxTree ->
          context.contextForFile(doc.locationFileAddress ?: FileAddress.INVALID, FileContextContent.Symbols(getSubclassesAndFunctions(syntaxTree)))
          context.appendLine()
        }
      }
    }
  return context.toString()
}

suspend fun findReadmesAndExtract(root: SharedWorkspaceRootEntity, readmeLimitForAnalyses: Int, readmeRankingMotivation: String, systemMessageToExtract: String, model: LLMProfileID = cheapActionModelId): String {
  // README candidates are ranked across all roots first and only then narrowed to this root and to
  // full-text content, so fewer than readmeLimitForAnalyses may remain.
  val readmesFiles = getReadmesFilesContent(readmeRankingMotivation, resultLimit = readmeLimitForAnalyses)
    .filter { it.address.startsWith(root.dirAddress) && it.content is FileContextContent.Full }
  val readmeWithProjectInfo = readmesFiles.map { file -> contextForFile(file.address, file.content) }
  val ideContextPrompt = prompt(model, "find readme and extract $readmeRankingMotivation", temperature = 0.0) {
    system(systemMessageToExtract)
    user(readmeWithProjectInfo)
  }
  // A failed LLM request yields an empty string.
  return requestLlmSync(ideContextPrompt).getOrNull() ?: ""
}

suspend fun getReadmesFilesContext(motivation: String): String {
  return getReadmesFilesContent(motivation, resultLimit = 10).getContext(motivation)
}

suspend fun getReadmesFilesContent(motivation: String, queryLimit: Int = 200, resultLimit: Int = 10): List<FileContext> {
  // The only query is ".md", and each resulting path is read from disk into full content.
  return getFilesByQueriesWithRanking(listOf(".md"), motivation, queryLimit, resultLimit).map { file ->
    FileContext(file.toFileAddress(), FileContextContent.Full(getTextOfFile(file.toFileAddress())))
  }
}

suspend fun getFilesByQueriesWithRanking(queries: List<String>, motivation: String, searchLimit: Int = 200, resultLimit: Int = 10): List<RelativePath> {
  // Queries run concurrently once the index wait is done. Results are flattened into a set of
  // (root, address) pairs, which removes files found by several queries and drops files under no
  // workspace root.
  val files = coroutineScope {
    // Wait until every workspace root has its path index before searching
    SharedWorkspaceRootEntity.all().map { waitForPathIndex(it) }
    queries.map { query -> async { searchFilesByQuery(query, searchLimit) } }
  }.awaitAll()
    .flatMap { it.toList() }
    .mapNotNullTo(HashSet()) { item ->
      val root = item.relativePath?.root
      val file = item.fileAddress
      if (root != null) root to file else null
    }
  // Each pair becomes a RelativePath plus its path string joined with the root's separator. The
  // string is what the LLM sees and what its answers are matched against.
  val relativePaths = files.mapNotNull {
    val (root, file) = it
    val relativePathList = relativePath(file, root)
    if (relativePathList != null) {
      val relativePath = RelativePath(root, relativePathList)
      relativePath to relativePathList.joinToString(root.getSeparator())
    }
    else null
  }.toSet()
  if (files.isEmpty()) return emptyList()
  // Ranking happens only when more files were found than resultLimit. Example: with resultLimit 10
  // and 25 distinct hits, the 25 path strings go to rankFiles. An answer line such as src/Main.kt
  // then maps to the first path containing it, ignoring case, and answer lines matching no path
  // are dropped.
  return if (files.size <= resultLimit) relativePaths.map { it.first } else
    rankFiles(motivation, relativePaths.map { it.second }, resultLimit).mapNotNull { file ->
      relativePaths.firstOrNull { it.second.contains(file, ignoreCase = true) }?.first
    }
}

private suspend fun rankFiles(motivation: String, files: List<String>, limit: Int): List<String> {
  // The prompt asks for min(limit, files.size) names at temperature 0.
  val rankFilePrompt = prompt(modelId = actionModelId, purpose = "rank files with motivation '$motivation'", temperature = 0.0) {
    system(
      """
      |You are expert Software engineer. 
      |You will be provided with set of relative files paths.
      |You need to rank ${limit.coerceAtMost(files.size)} most relevant files according motivation:
      |$motivation
      |PUT the most relevant files at the top.
      |You MUST answer with ONLY provided by user FILENAMES in right order and requested quantity of ${limit.coerceAtMost(files.size)}.
      |ANSWER with only FILENAMES of files with no markdown code fences like '```'!
      """.trimMargin()
    )
    user(files.joinToString("\n"))
  }
  val rankedFiles = requestLlmSync(rankFilePrompt).getOrNull() ?: ""
  // Each answer line loses all whitespace, and only lines holding a dot and a letter or digit
  // survive, which discards blank and fence lines. Duplicates collapse in order and at most limit
  // remain. Example: 'src/ app/Main.kt' becomes 'src/app/Main.kt'. A failed request gives an empty
  // list.
  return rankedFiles.lineSequence().map { it.filterNot { it.isWhitespace() } }.filter { line ->
    line.isNotEmpty()
    && line.any { it == '.'}
    && line.any { it.isLetterOrDigit()}
  }.toSet().take(limit)
}

fun List<FileContext>.getContext(motivation: String) =
  buildPromptContext("Relevant files according motivation: '$motivation':") {
    // An empty list adds no file entries, leaving only the heading.
    filterIsInstance<FileContext>().takeIf { it.isNotEmpty() }?.forEach { file(it.address, it.content) }
  }

suspend fun collectFilesContext(files: List<RelativePath>, strategy: FileContextStrategy): List<String> {
  // Produces one string per input file, in input order. The string holds an error line when the
  // host filesystem is missing or the file doesn't exist. It is empty when the document text is
  // empty or its media main type isn't text.
  return files.map { file ->
    val fileContentContext = StringBuilder()
    val fs = Host.lookup(file.root.hostId)?.fs ?: return@map fileContentContext.appendLine("Error: Filesystem is not available").toString()
    val filePath = file.toFileAddress()
    if (!fs.exists(filePath.path)) fileContentContext.appendLine("Error: File doesn't exist: $file") else
      openTextDocument(filePath) onDocument@{ doc ->
        if (doc.languageId == null) change { updateDocumentLanguage(doc) }
        val text = doc.text.view().charSequence()
        if (text.isEmpty()) return@onDocument
        if (doc.mediaType?.mainType == "text") {
          val language = doc.languageId?.name?.lowercase(Locale.ROOT)
          // XML and Markdown are sent in full. Other languages go through the strategy only when a
          // syntax tree exists, and full text is the fallback when either the tree or the strategy
          // result is missing.
          if (language in listOf("xml", "markdown")) {
            fileContentContext.contextForFile(filePath, FileContextContent.Full(text.toString()))
          } else {
            val syntaxTree = getSyntaxTreeContext(doc, filePath.path.joinToString())
            if (syntaxTree == null) fileContentContext.contextForFile(filePath, FileContextContent.Full(text.toString()))
            else {
              val detailedFileContext = strategy.collect(fs, file.root, file.joinToString())
              if (detailedFileContext != null) fileContentContext.contextForFile(filePath, detailedFileContext.content)
              else fileContentContext.contextForFile(filePath, FileContextContent.Full(text.toString()))
            }
          }
        }
      }
    fileContentContext.toString()
  }
}

// Outline of the classes and top level functions of a syntax tree, indented by nesting depth
fun getSubclassesAndFunctions(node: SyntaxTreeNode, prefix: String = ""): String = buildString {
  append(prefix)
  // A File node writes the function heading and its functions, then its classes, both two spaces
  // deeper. A Class node writes its trimmed declaration and then only its nested classes, so
  // functions inside classes never appear. Other nodes write just the prefix. Example: a file with
  // fun a() and class A holding class B gives the heading, a blank line, '  fun a()', a blank
  // line, '  class A', then '    class B'.
  when (node) {
    is SyntaxTreeNode.File -> {
      val functions = node.nodes.filterIsInstance<SyntaxTreeNode.Function>()
      if (functions.isNotEmpty()) {
        appendLine("## Top level functions definitions:")
        appendFunctions(functions, "  $prefix")
      }
      val classes = node.nodes.filterIsInstance<SyntaxTreeNode.Class>()
      if (classes.isNotEmpty()) {
        appendClasses(classes, "  $prefix")
      }
    }
    is SyntaxTreeNode.Class -> {
      append(node.declaration.trimIndent())
      appendClasses(node.nodes.filterIsInstance<SyntaxTreeNode.Class>(), "  $prefix")
    }
    else -> {}
  }
}

/**
 * Every line of a multi-line declaration gets the prefix. A class with nested classes recurses two
 * spaces deeper instead of ending its line, and an empty list still writes one newline.
 */
private fun StringBuilder.appendClasses(children: List<SyntaxTreeNode.Class>, prefix: String) {
  if (children.isNotEmpty()) append("\n")
  children.forEach { child ->
    append(child.declaration.lines().joinToString("\n") { "$prefix$it" })
    val subnodes = child.nodes.filterIsInstance<SyntaxTreeNode.Class>()
    if (subnodes.isEmpty()) append("\n")
    else appendClasses(subnodes, "  $prefix")
  }
  if (children.isEmpty()) append("\n")
}

/**
 * Writes one function per line with each declaration line prefixed. Like appendClasses, it writes
 * a leading newline for a non-empty list and a single newline for an empty one.
 */
private fun StringBuilder.appendFunctions(children: List<SyntaxTreeNode.Function>, prefix: String) {
  if (children.isNotEmpty()) append("\n")
  children.forEach { child ->
    append(child.declaration.lines().joinToString("\n") { "$prefix$it" })
    append("\n")
  }
  if (children.isEmpty()) append("\n")
}

/**
 * relativePath is null when the address lies under no workspace root, and
 * getFilesByQueriesWithRanking drops such files.
 */
private class FoundFile(val fileAddress: FileAddress, val relativePath: RelativePath?)

/**
 * The workspace files whose path ends with [query], each with its path from the workspace root
 * that holds it.
 */
private suspend fun searchFilesByQuery(query: String, limit: Int): List<FoundFile> {
  /**
   * Roots are read on every call, so each hit is resolved against the roots present at that
   * moment.
   */
  val roots = SharedWorkspaceRootEntity.all().map { it.dirAddress }
  return getWorkspaceFiles(query, limit).map { item ->
    FoundFile(item.fileAddress, relativePath(item.fileAddress, roots)?.let { (root, names) -> RelativePath(root, names) })
  }
}

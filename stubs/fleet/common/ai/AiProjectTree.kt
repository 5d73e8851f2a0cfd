// Stand-in for the host's AI project model: building, walking and printing a project's file tree.
package fleet.common.ai

/** The file name of the hidden marker that a generated project carries in its `.fleet` folder. */
const val aiProjectGeneratedHiddenFile: String = "ai-generated"

fun aiProjectTemplateAvailable(): Boolean = AiFeatureCommon.Project.template.isEnabled()

fun AiProjectNode.add(child: AiProjectNode) {
  (children as MutableList<AiProjectNode>).add(child)
}

/** The files of the tree, depth first. */
fun getAllFiles(node: AiProjectNode): List<AiProjectNode> =
  if (node.isFile) listOf(node) else node.children.flatMap { getAllFiles(it) }

/** The number of levels below this node, a lone file counting as one. */
fun AiProjectNode.depth(): Int = if (isFile) 1 else 1 + (children.maxOfOrNull { it.depth() } ?: 0)

/** A copy with folders first, each group by name. */
fun AiProjectNode.sorted(): AiProjectNode =
  deepCopy(children = children.sortedWith(compareBy<AiProjectNode> { it.isFile }.thenBy { it.name }).map { it.sorted() })

fun AiProject.sorted(): AiProject = copy(fileTree = fileTree.sorted())

/** A chain of folders that each hold only one folder is shown as one node, `a/b/c`. */
fun AiProjectNode.collapseFoldersWithSingleChildFolder(): AiProjectNode {
  val single = children.singleOrNull()
  if (isDirectory && single != null && single.isDirectory) {
    return single.collapseFoldersWithSingleChildFolder().let { deepCopy(name = name.trimEnd('/') + "/" + it.name, path = it.path, children = it.children) }
  }
  return deepCopy(children = children.map { it.collapseFoldersWithSingleChildFolder() })
}

/** Prints the tree as `tree` does: the root, then `├── ` / `└── ` lines, four characters a level. */
fun AiProjectNode.appendAsTreeOutput(out: StringBuilder, prefix: String = "") {
  if (prefix.isEmpty()) out.append(name).append('\n')
  children.forEachIndexed { i, child ->
    val last = i == children.lastIndex
    out.append(prefix).append(if (last) "└── " else "├── ").append(child.name).append('\n')
    child.appendAsTreeOutput(out, prefix + if (last) "    " else "│   ")
  }
}

/** Adds the nodes of [path] (absolute, under the tree's root, or relative to it); its last part is a file when [isLeaf]. */
fun AiProject.addPath(path: String, isLeaf: Boolean): AiProject {
  val root = fileTree.deepCopy()
  val rootPath = root.path.trimEnd('/')
  val relative = if (rootPath.isNotEmpty() && path.startsWith("$rootPath/")) path.removePrefix("$rootPath/") else path.trimStart('/')
  val parts = relative.split('/').filter { it.isNotEmpty() }
  var node = root
  var currPath = rootPath
  parts.forEachIndexed { i, part ->
    currPath = "$currPath/$part"
    val leaf = i == parts.lastIndex && isLeaf
    node = node.children.firstOrNull { it.name == part } ?: AiProjectNode(part, currPath, ArrayList(), leaf).also { node.add(it) }
  }
  return copy(fileTree = root)
}

fun AiProject.addPaths(paths: Map<String, Boolean>): AiProject =
  paths.entries.fold(this) { project, (path, isLeaf) -> project.addPath(path, isLeaf) }

fun AiProject.addFile(path: String, content: String): AiProject =
  addPath(path, true).copy(content = this.content + (path to content))

fun AiProject.addFile(file: AiProjectFile): AiProject = addFile(file.path, file.content)

fun AiProject.addFiles(files: Map<String, String>): AiProject =
  files.entries.fold(this) { project, (path, content) -> project.addFile(path, content) }

@JvmName("addFilesTo")
fun addFiles(project: AiProject, files: Map<String, String>): AiProject = project.addFiles(files)

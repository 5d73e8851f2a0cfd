// Stand-in for the host's AI project model: one node of a generated project's file tree (a file or a folder with children).
package fleet.common.ai

import kotlinx.serialization.Serializable

/** Nodes compare by identity, since a tree is built by adding children to nodes already in it. */
@Serializable
class AiProjectNode(
  val name: String,
  val path: String,
  val children: List<AiProjectNode> = ArrayList(),
  val isFile: Boolean = !name.endsWith("/") && '.' in name,
) {
  val isDirectory: Boolean get() = !isFile

  fun deepCopy(
    name: String = this.name,
    path: String = this.path,
    children: List<AiProjectNode> = this.children.map { it.deepCopy() },
  ): AiProjectNode = AiProjectNode(name, path, ArrayList(children), isFile)

  override fun toString(): String = path

  companion object {
    val ROOT: AiProjectNode = AiProjectNode("/", "", ArrayList(), isFile = false)
  }
}

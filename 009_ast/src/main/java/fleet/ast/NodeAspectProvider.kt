package fleet.ast

/**
 * Hands the aspects of a language's nodes to code that works on its tree.
 */
interface NodeAspectProvider {
  companion object {
    val empty: NodeAspectProvider = object : NodeAspectProvider {}
  }
}

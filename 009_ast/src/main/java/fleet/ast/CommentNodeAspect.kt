/*
 * Declares the comment aspect of node types; its companion object is the key that looks this
 * aspect up.
 */
package fleet.ast

interface CommentNodeAspect : NodeAspect {
  companion object Id : NodeAspectId<CommentNodeAspect>
}

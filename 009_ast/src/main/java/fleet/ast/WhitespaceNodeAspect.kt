/*
 * Marker node aspect with no members; its companion serves as its id.
 */
package fleet.ast

interface WhitespaceNodeAspect : NodeAspect {
  companion object Id : NodeAspectId<WhitespaceNodeAspect>
}

// Stand-in for the host editor's undo model (andel.undo): a user's undo groups of a document, oldest first.
package andel.undo

class UndoLog(val groups: List<Pair<UndoGroupReference, AbstractUndoGroup>> = emptyList()) {
  /** The groups newest first, each with its reference. */
  fun asReversedSequenceIndexed(): Sequence<Pair<UndoGroupReference, AbstractUndoGroup>> = groups.asReversed().asSequence()
}

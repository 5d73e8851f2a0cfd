// Stand-in for the host editor's undo model (andel.undo): where an undo group stands in the log, and what the log keeps about it.
package andel.undo

data class UndoGroupReference(val undoGroupPosition: Long, val logData: String?)

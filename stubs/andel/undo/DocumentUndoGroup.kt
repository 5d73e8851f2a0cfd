// Stand-in for the host editor's undo model (andel.undo): a group of edits of one document, by their indices in its edit log.
package andel.undo

class DocumentUndoGroup(
  val entryIndexFrom: Long,
  val entryIndexTo: Long,
  val attributes: UndoGroupAttributes = UndoGroupAttributes(UndoGroupAttributes.Map(emptyMap())),
) : AbstractUndoGroup()

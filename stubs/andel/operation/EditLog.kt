// Stand-in for the host editor's log of a document's edits (andel.operation.EditLog).
package andel.operation

class EditLog(val operations: List<Operation> = emptyList())

// Stand-in for the host editor's undo model (andel.undo): a group of changes undone together.
package andel.undo

abstract class AbstractUndoGroup

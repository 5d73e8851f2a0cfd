// Stand-in for the host editor's undo model (andel.undo): what an undo group carries beside its edits, each value as JSON.
package andel.undo

class UndoGroupAttributes(val map: Map) {
  class Map(val rawMap: kotlin.collections.Map<String, Value>)

  /** One attribute's value, decoded from its JSON ([json] is a list, a map, a string, a number or a boolean). */
  data class Value(val json: Any?)
}

// Stand-in for the host editor's functions on text edits (andel.operation): several edits, one after another, as one.
package andel.operation

/** The edit that applies [operations] in their order, each on the result of those before it. */
fun composeAll(operations: List<Operation>): Operation =
  operations.reduceOrNull { composed, next -> composed.compose(next) } ?: Operation(emptyList())

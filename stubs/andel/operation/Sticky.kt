// Stand-in for the host editor's operations: which side of an insertion at its offset an anchor keeps to.
package andel.operation

enum class Sticky { LEFT, RIGHT }

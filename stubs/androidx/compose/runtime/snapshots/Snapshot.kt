// Stand-in for the host UI toolkit's compose runtime: the state snapshot; a recorded view observes no reads, so a block just runs.
package androidx.compose.runtime.snapshots

object Snapshot {
  fun <T> withoutReadObservation(block: () -> T): T = block()
}

// Stand-in for the host UI toolkit's cells: a value a view computes once and keeps, readable as state.
package fleet.compose.runtime

import androidx.compose.runtime.State

class ComposeCell<out T>(override val value: T) : State<@UnsafeVariance T>

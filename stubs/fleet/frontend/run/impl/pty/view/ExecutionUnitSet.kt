// Stand-in for the host's terminal view: which commands of an output a view shows.
package fleet.frontend.run.impl.pty.view

import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitIndex
import kotlinx.collections.immutable.PersistentSet

data class ExecutionUnitSet(val units: PersistentSet<ExecutionUnitIndex>)

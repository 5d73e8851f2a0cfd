// Stand-in for the host's terminal: following the commands captured from a pseudo-terminal's output, newest first (none without the host's terminal).
package fleet.frontend.run.impl.terminal.blocks

import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.navigation.common.api.PtyOutput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@Suppress("UNUSED_PARAMETER")
fun PtyOutputSubscriberEntity.captureExecutionUnitsFlow(ptyOutput: PtyOutput): Flow<List<CapturedExecutionUnit>> = flowOf(emptyList())

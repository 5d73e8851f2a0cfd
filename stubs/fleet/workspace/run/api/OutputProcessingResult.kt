// Stand-in for the host's run API: the output an output processor hands on, with the work that still feeds it.
package fleet.workspace.run.api

import kotlinx.coroutines.Job

data class OutputProcessingResult(val output: RunOutput, val job: Job? = null)

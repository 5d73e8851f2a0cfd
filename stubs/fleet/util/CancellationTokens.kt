// Stand-in for the host's cancellation check: one that throws once [job] is cancelled.
package fleet.util

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

fun cancellationToken(job: Job): CancellationToken = CancellationToken { job.ensureActive() }

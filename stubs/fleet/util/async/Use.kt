// Stand-in for the host's async helpers: a job that lives as long as a block runs.
package fleet.util.async

import kotlinx.coroutines.Job

/** Runs [block]; the job is cancelled once it returns or fails. */
suspend fun <T> Job.use(block: suspend (Job) -> T): T =
  try {
    block(this)
  }
  finally {
    cancel()
  }

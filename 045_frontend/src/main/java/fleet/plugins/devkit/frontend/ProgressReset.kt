package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

/** Sets the progress back to its start, 0; copy keeps every other field from the input. */
val ProgressReset: ChangeScope.(BackendProgress) -> BackendProgress = {
  it.copy(percentage = 0.0)
}

package fleet.ai.frontend.editor

import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query

import kotlinx.coroutines.CoroutineScope

// Deletes the interline entity as soon as its range marker becomes empty.
fun aiCodeConversionInterlineTracker(): (suspend CoroutineScope.(entity: AiCodeConversionInterlineEntity) -> Unit) =
  { entity ->
    val shouldBeDeleted = query {
      // Re-evaluated whenever the marker's range changes, so it turns true once the range
      // collapses to zero length.
      entity.localRangeMarker.range.isEmpty()
    }

    shouldBeDeleted.collectLatest { it ->
      if (it) {
        // Runs only when the range is empty.
        change {
          delete(entity)
        }
      }
    }
  }

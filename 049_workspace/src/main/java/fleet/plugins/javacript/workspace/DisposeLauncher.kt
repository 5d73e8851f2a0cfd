package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.Entity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs launches when invoked. [onDispose] is called if the call to stop was successful.
 */
internal class DisposeLauncher(
  private val coroutineScope: CoroutineScope,
  private val anchor: Entity,
  private val onDispose: suspend () -> Unit,
) : () -> Unit {

  override fun invoke() {
    // Returns at once; onDispose runs only if stop returns without throwing.
    coroutineScope.launch {
      anchor.stop()
      onDispose()
    }
  }
}

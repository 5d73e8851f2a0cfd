package fleet.ai.frontend.api.agent.ideformer

import fleet.api.exec.Process
import fleet.api.lines
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/**
 * Logs a process's stdout lines at debug level and the given stderr lines at trace level.
 */
internal suspend fun CoroutineScope.logProcessOutput(process: Process, stderr: Flow<String>) {
  // Each stream gets its own coroutine so neither blocks the other, and this function returns
  // without waiting for either.
  launch {
    process.stdout.consumeAsFlow().lines().collect { line ->
      IdeFormer.logger.debug { "Stdout: $line" }
    }
  }
  launch {
    stderr.collect { line ->
      IdeFormer.logger.trace { "Stderr: $line" }
    }
  }
}

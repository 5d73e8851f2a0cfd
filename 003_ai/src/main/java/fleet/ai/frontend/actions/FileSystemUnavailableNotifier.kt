/*
 * Suspendable action that ignores its scope and reports that the file system is unavailable.
 */
package fleet.ai.frontend.actions

import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
internal class FileSystemUnavailableNotifier: suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    notifyError("File system is not available")
  }
}

/*
 * Runs a saga per preview entity that tries to set up the browser and records the outcome. A new
 * failure stores the trace, enters the error state and requests a description; a repeated trace is
 * not described again. Success marks the page loaded, remembers its URL and opens its sources in
 * an editor.
 */
package fleet.ai.webApp.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.async.catching
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PreviewEntitySaga(private val pluginScope: PluginScope) : suspend (CoroutineScope, WebAppPreviewEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, entity: WebAppPreviewEntity) {
    saga(pluginScope, entity) {
      catching { setUpBrowser(entity, pluginScope) }.onFailure { exception ->
        if (exception.stackTraceToString() != entity.error) {
          change {
            entity.state = WebPageState.Error
            entity.error = exception.stackTraceToString()
            // Emptied before a new description is requested, so text for an earlier error is not
            // left showing.
            entity.description = ""
          }
          updateErrorDescription(pluginScope, entity, exception)
        } else {
          // The same error is already shown, so it is not described again
          delay(500.milliseconds)
          change(ErrorStateTransaction(entity))
        }
      }.onSuccess {
        change {
          entity.state = WebPageState.Loaded
          entity.viewState = WebPageViewState.View
          entity.error = ""
          entity.description = ""
          // Stops any description job still running from an earlier failure.
          entity.job?.cancel()
          updateLastUrl(entity.location.url)
        }
        createEditorWithWebPageSources(pluginScope, entity)
      }
    }
  }
}

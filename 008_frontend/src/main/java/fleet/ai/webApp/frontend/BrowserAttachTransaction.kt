/*
 * Binds a browser to the preview entity in one change, resetting it to Loading and view mode.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.jcef.frontend.JcefBrowserEntity

internal class BrowserAttachTransaction(
  private val entity: WebAppPreviewEntity,
  private val browser: JcefBrowserEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    entity.browser = browser
    entity.state = WebPageState.Loading
    entity.viewState = WebPageViewState.View
    // The sources editor that CreateSourcesEditor stores is deleted from the database, not just
    // unlinked.
    entity.sourcesEditor?.let { change.delete(it) }
    entity.sourcesEditor = null
  }
}

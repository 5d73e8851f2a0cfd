/*
 * Keeps a single web preview entity and a single last-URL entity in the database. createWebPreview
 * creates the preview or overwrites it with a new location, keeping its browser, history, errors
 * and job; reloadWebPage sends the current URL through it again.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.jcef.frontend.BrowserId
import io.ktor.http.Url

suspend fun createWebPreview(location: Url): WebAppPreviewEntity {
  // Read before the change block, so this snapshot decides between creating and updating.
  val preview = WebAppPreviewEntity.singleOrNull()
  return change {
    if (preview == null) {
      new(WebAppPreviewEntity, updatePreview(preview, location))
    }
    else {
      update(preview, updatePreview(preview, location))
      preview
    }
  }
}

suspend fun reloadWebPage() {
  WebAppPreviewEntity.singleOrNull()?.let {
    // A reload resets the page state to Initial and adds the same URL to the history again.
    createWebPreview(Url(it.location.url))
  }
}

private fun updatePreview(preview: WebAppPreviewEntity?, location: Url): EntityBuilder.Target<WebAppPreviewEntity>.() -> Unit =
  {
    set(WebAppPreviewEntity.BrowserViewAttr, preview?.browser)
    set(WebAppPreviewEntity.LocationAttr, WebAppPreviewLocation(location.toString(), preview?.browser?.id ?: BrowserId.unique()))
    set(WebAppPreviewEntity.StateAttr, WebPageState.Initial)
    set(WebAppPreviewEntity.ViewStateAttr, WebPageViewState.View)
    set(WebAppPreviewEntity.HistoryAttr, preview?.history.orEmpty() + location.toString())
    set(WebAppPreviewEntity.ErrorAttr, preview?.error.orEmpty())
    set(WebAppPreviewEntity.ErrorDescriptionAttr, preview?.description.orEmpty())
    set(WebAppPreviewEntity.BackgroundJobAttr, preview?.job)
    set(WebAppPreviewEntity.ConsoleOutputAttr, emptyList())
  }

fun getLastUrl(): String? {
  return LastUrlEntity.singleOrNull()?.lastLocation
}

fun ChangeScope.updateLastUrl(url: String) {
  val lastLocation = LastUrlEntity.singleOrNull()
  val locationBuilder = EntityBuilder<LastUrlEntity> {
    it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
    it.set(LastUrlEntity.LastLocationAttr, url)
  }
  // Writes to the shared scope, using the instance read before the block.
  shared {
    if (lastLocation != null) {
      update(lastLocation, locationBuilder)
    }
    else {
      new(LastUrlEntity, locationBuilder)
    }
  }
}

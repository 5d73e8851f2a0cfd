/*
 * Connects preview entities to page loading and to the sources editor, and builds CEF handlers
 * that pass browser events into the kernel as asynchronous change transactions.
 * createEditorWithWebPageSources and updateErrorDescription share one slot, entity.job. Each
 * cancels the job stored there, launches a lazy replacement, records it on the entity, and then
 * starts it. So each new job replaces the one stored before it. toWebLogLevel turns CEF severities
 * into log levels.
 */
package fleet.ai.webApp.frontend

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.language.detectMediaType
import fleet.frontend.language.languageByFileName
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.query
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.net.URI
import org.cef.CefSettings
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefMediaAccessCallback
import org.cef.handler.CefDisplayHandler
import org.cef.handler.CefDisplayHandlerAdapter
import org.cef.handler.CefLifeSpanHandler
import org.cef.handler.CefLifeSpanHandlerAdapter
import org.cef.handler.CefPermissionHandler

public fun ContributionScope.registerWebAppPreviewWorker(
  pluginScope: PluginScope,
) {
  // The worker runs two collectors. The launched one passes each initial preview to the saga. The
  // other opens a sources editor for the first preview entity each time the query yields one.
  worker("ai-web-app-preview-worker") {
    // Each preview that comes to its initial state (new, or reloaded) loads its page.
    val previewSaga = PreviewEntitySaga(pluginScope)
    // collect suspends as long as the flow runs, so without launch the second query below would
    // never start.
    launch { query(SingleInitialPreviewProvider).filterNotNull().collect { entity -> previewSaga(this@worker, entity) } }
    query { WebAppPreviewEntity.all().firstOrNull() }.filterNotNull().collect { entity ->
      createEditorWithWebPageSources(pluginScope, entity)
    }
  }
}

internal suspend fun createEditorWithWebPageSources(
  pluginScope: PluginScope,
  entity: WebAppPreviewEntity,
) {
  entity.job?.cancel()
  // A lazy start lets the job be stored on the entity before it runs, so it cannot finish or fail
  // before entity.job points at it.
  val job = pluginScope.launch(start = CoroutineStart.LAZY) {
    // The deferred is a child of the launched job, so cancelling the job also cancels the wait for
    // the page source.
    val documentSource = CompletableDeferred<String>(coroutineContext.job)
    // getSource hands the page HTML to the callback. If any link in the browser chain is null,
    // nothing completes the deferred, and the await below suspends until the job is cancelled.
    entity.browser?.browser?.browser?.getSource { documentSource.complete(it!!) }
    // If no media type, language or workspace root is found for a file named index.html, the job
    // ends without creating an editor.
    val mediaType = detectMediaType("index.html", "").firstOrNull() ?: return@launch
    val language = languageByFileName("index.html", "") ?: return@launch
    val workspaceRoot = SharedWorkspaceRootEntity.all().firstOrNull() ?: return@launch
    val fileContent = documentSource.await()
    change(
      CreateSourcesEditor(
        text = fileContent,
        root = workspaceRoot,
        language = language,
        mediaType = mediaType,
        entity = entity
      )
    )
  }
  withEntities(entity) {
    change { entity.job = job }
  }
  // The job starts only after the entity holds it.
  job.start()
}

internal suspend fun updateErrorDescription(
  pluginScope: PluginScope,
  entity: WebAppPreviewEntity,
  throwable: Throwable,
) {
  entity.job?.cancel()
  // This keeps the same cancel, store, start order as createEditorWithWebPageSources, and runs the
  // description update inside the entity's scope.
  val descriptionJob = pluginScope.launch(start = CoroutineStart.LAZY) {
    withEntities(entity) {
      updateErrorDescriptionJob(throwable, entity)
    }
  }
  withEntities(entity) {
    change { entity.job = descriptionJob }
  }
  descriptionJob.start()
}

internal fun createHandler(pluginScope: PluginScope, entity: WebAppPreviewEntity): CefDisplayHandler {
  return object : CefDisplayHandlerAdapter() {
    override fun onAddressChange(browser: CefBrowser?, frame: CefFrame?, url: String?) {
      // Null URLs are dropped. Any other URL is applied through an asynchronous transaction, so
      // the browser callback does not wait for the kernel.
      if (url != null) {
        pluginScope.changeAsync(AddressChangeTransaction(entity, url))
      }
    }

    override fun onConsoleMessage(
      browser: CefBrowser?,
      level: CefSettings.LogSeverity?,
      message: String?,
      source: String?,
      line: Int,
    ): Boolean {
      if (level != null && message != null) {
        pluginScope.changeAsync(ConsoleMessageTransaction(level, entity, source, line, message))
      }
      // Returns the adapter's default result, whether or not the message was recorded.
      return super.onConsoleMessage(browser, level, message, source, line)
    }
  }
}

internal fun createPopupHandler(pluginScope: PluginScope, entity: WebAppPreviewEntity): CefLifeSpanHandler =
  object : CefLifeSpanHandlerAdapter() {
    // Handle popups, js's `window.open` and `target="_blank"` calls.
    // The target URL is handled separately and the popup itself is never created.
    // Return `true` to prevent the popup from being created.
    override fun onBeforePopup(browser: CefBrowser?, frame: CefFrame?, targetUrl: String?, targetFrameName: String?): Boolean {
      if (targetUrl != null) {
        // Runs in a coroutine so that the browser callback can return true at once.
        pluginScope.launch {
          onBeforePopup(targetUrl)
        }
      }
      return true
    }
  }

internal fun createPermissionHandler(pluginScope: PluginScope, entity: WebAppPreviewEntity): CefPermissionHandler {
  // Handle media permissions, i.e. requesting the camera and microphone.
  return object : CefPermissionHandler {
    override fun onRequestMediaAccessPermission(
      browser: CefBrowser?,
      frame: CefFrame?,
      requestingUrl: String?,
      requestedPermissions: Int,
      callback: CefMediaAccessCallback?,
    ): Boolean {
      // Grant the requested permissions only to the previewed app run locally (a loopback host or a file); deny any other origin
      val origin = requestingUrl?.let { runCatching { URI(it) }.getOrNull() }
      if (origin?.scheme == "file" || origin?.host in setOf("localhost", "127.0.0.1", "[::1]")) callback?.Continue(requestedPermissions) else callback?.Cancel()
      // The request is recorded whether it was granted or cancelled.
      pluginScope.changeAsync(MediaAccessPermissionTransaction(entity, requestedPermissions, requestingUrl))
      return true // Handled
    }
  }
}

/**
 * The when covers every severity. FATAL maps to Error, and VERBOSE, DEFAULT and DISABLE map to
 * Info.
 */
internal fun toWebLogLevel(level: CefSettings.LogSeverity): WebLogLine.WebLogLevel {
  return when (level) {
    CefSettings.LogSeverity.LOGSEVERITY_INFO -> WebLogLine.WebLogLevel.Info
    CefSettings.LogSeverity.LOGSEVERITY_WARNING -> WebLogLine.WebLogLevel.Warning
    CefSettings.LogSeverity.LOGSEVERITY_ERROR -> WebLogLine.WebLogLevel.Error
    CefSettings.LogSeverity.LOGSEVERITY_FATAL -> WebLogLine.WebLogLevel.Error
    CefSettings.LogSeverity.LOGSEVERITY_VERBOSE -> WebLogLine.WebLogLevel.Info
    CefSettings.LogSeverity.LOGSEVERITY_DEFAULT -> WebLogLine.WebLogLevel.Info
    CefSettings.LogSeverity.LOGSEVERITY_DISABLE -> WebLogLine.WebLogLevel.Info
  }
}

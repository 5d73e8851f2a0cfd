/*
 * Handles rust-analyzer's "experimental/serverStatus" notification by reading the health, message
 * and quiescent fields from the JSON and mapping health to a ServerStatus. It turns that status
 * into Smart Mode problems for the client's roots. It also records quiescence in a single shared
 * RustLspInitFinishedEntity, creating it on the first notification and tying its deletion to the
 * client's lifetime. The Stable and Refactored client shapes follow the same steps through
 * different APIs: take stderr lines, update problems, then write the entity in a transaction.
 */
package fleet.rust.workspace

import com.google.gson.JsonObject
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.rust.common.RustLspInitFinishedEntity
import fleet.workspace.relsp.LspLanguageClient
import fleet.workspace.relsp.SmartModeNotifications
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification

internal class RustAnalyzerServerStatusMessageHandler(
  private val coroutineScope: CoroutineScope,
  private val lspLanguageClient: LanguageClient,
) {
  @JsonNotification("experimental/serverStatus")
  fun serverStatus(serverStatus: JsonObject?) {
    if (logger.isWarnEnabled) logger.warn("experimental/serverStatus::" + serverStatus)

    // A missing or non-string health value becomes null, because runCatching absorbs the exception
    // from asString, and null then falls through to Warning.
    val health = serverStatus?.get("health")?.let { runCatching { it.asString }.getOrNull() }
    // For example, "ok" gives Healthy, "error" gives Error, and "warning" or an absent field gives
    // Warning.
    val status = when (health) {
      "ok" -> ServerStatus.Healthy
      "error" -> ServerStatus.Error
      else -> ServerStatus.Warning
    }
    val message = serverStatus?.get("message")?.let { runCatching { it.asString }.getOrNull() }
                  ?: "Unknown rust-analyzer status"

    // A missing or non-boolean quiescent field counts as false.
    val isQuiescent = serverStatus?.get("quiescent")?.let { runCatching { it.asBoolean }.getOrNull() } ?: false

    when (val impl = lspLanguageClient) {
      is LanguageClient.Stable -> {
        // These stderr lines are appended to the problem description when the status is Error or
        // Warning.
        val stderr = impl.languageClient.consumeLatestStderrLines()
        updateServerStatus(impl.languageClient, status, message, stderr)
        coroutineScope.saga(name = "set quiescent") {
          change {
            val ife = shared {
              val oldIfe = RustLspInitFinishedEntity.singleOrNull()
              // The shared block returns the entity only when it creates one; an existing entity
              // is updated in place and yields null, so cleanup is registered only for a new
              // entity.
              if (oldIfe == null) {
                RustLspInitFinishedEntity.new { it[RustLspInitFinishedEntity.valueAttr] = isQuiescent }
              }
              else {
                oldIfe[RustLspInitFinishedEntity.valueAttr] = isQuiescent
                null
              }
            }
            // The new entity is deleted together with the client's lifetime.
            ife?.let { cascadeDelete(impl.languageClient.lifetime, it) }
          }
        }
      }
      is LanguageClient.Refactored -> {
        val stderr = impl.languageClient.connection.consumeLatestStderrLines()
        updateServerStatus(
          client = impl.languageClient,
          status = status,
          message = message,
          stderr = stderr)
        val scope = impl.languageClient.scope
        val transactor = scope.coroutineContext.transactor
        transactor.changeAsync {
          val oldIfe = RustLspInitFinishedEntity.singleOrNull()
          val ife = shared {
            if (oldIfe == null) {
              RustLspInitFinishedEntity.new { it[RustLspInitFinishedEntity.valueAttr] = isQuiescent }
            }
            else {
              oldIfe[RustLspInitFinishedEntity.valueAttr] = isQuiescent
              null
            }
          }
          // remove the entity once the language client's scope completes
          ife?.let { ifeInner ->
            scope.coroutineContext.job.invokeOnCompletion {
              // Deletion runs in a separate transaction because this callback fires after the
              // enclosing change has finished.
              transactor.changeAsync { shared { ifeInner.delete() } }
            }
          }
        }
      }
    }
  }

  enum class ServerStatus {
    Healthy,
    Error,
    Warning
  }

  private fun updateServerStatus(
    client: LspLanguageClient,
    status: ServerStatus,
    message: String,
    stderr: String,
  ) {
    if (logger.isDebugEnabled) logger.debug("Updating server status: $status, $message, $stderr")

    // The work is launched on the handler's scope, so serverStatus returns without waiting for the
    // problem updates.
    coroutineScope.launch {
      // Earlier problems for these roots are cleared first, so each notification replaces the
      // previous report instead of adding to it.
      SmartModeNotifications.deleteSmartModeProblems(client.roots)
      when (status) {
        ServerStatus.Error, ServerStatus.Warning -> {
          // Warning is also reported with Error severity.
          SmartModeNotifications.createSmartModeProblem(
            title = message,
            description = "$message\n$stderr",
            severity = SmartModeProblemSeverity.Error,
            identifier = client.config.identifier,
            roots = client.roots,)
        }
        else -> SmartModeNotifications.deleteSmartModeProblems(client.roots)
      }
    }
  }

  /**
   * This overload serves the Refactored client and calls the client's own problem functions
   * through with(client) instead of passing roots and identifier.
   */
  private fun updateServerStatus(
    client: fleet.workspace.lsp.LspLanguageClient,
    status: ServerStatus,
    message: String,
    stderr: String,
  ) {
    if (logger.isDebugEnabled) logger.debug("Updating server status: $status, $message, $stderr")

    coroutineScope.launch {
      with(client) {
        deleteSmartModeProblems()
        when (status) {
          ServerStatus.Error, ServerStatus.Warning -> {
            createSmartModeProblem(
              title = message,
              description = "$message\n$stderr",
              severity = SmartModeProblemSeverity.Error,
            )
          }
          else -> deleteSmartModeProblems()
        }
      }
    }
  }
}

/*
 * Turns a goto-panel query into a port-forwarding request. The companion factory supplies the
 * panel's text and builds a provider bound to the current plugin scope. On confirm, parseQuery
 * reads the ports, they are stored in the action context, and the forward-port action is
 * performed. A malformed query yields a failed Result rather than an exception.
 */
package fleet.plugins.network.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Trigger
import elnovia.model.performAction

internal class ForwardPortGotoProvider(
  private val pluginScope: PluginScope,
) : GotoProviderWithTextDescription<String>() {
  private data class QueryData(
    val localPort: Int?,
    val remotePort: Int,
  )

  companion object : GotoProviderFactory<String> {
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("forward-port")

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> {
      return ForwardPortGotoProvider(getCurrent(localPluginScope))
    }

    override val ElnoviaContext.placeholderText: String
      get() = "Local port:Remote port"
    /**
     * The query starts empty instead of being filled from the current selection.
     */
    override val useSelectionForInitialQuery: Boolean
      get() = false
    override val name: String
      get() = "Forward port"
    override val plaqueText: String
      get() = "Forward port"
    override val trigger: Trigger?
      get() = null
  }

  override fun descriptionText(): String {
    return "Port will be forwarded to your local machine"
  }

  // Accepts either "local:remote" or just "remote"
  private fun parseQuery(query: String): Result<QueryData> {
    // Any exception inside becomes a failed Result, including NumberFormatException for a number
    // too large for Int, such as "99999999999".
    return runCatching {
      // matchEntire requires the whole query to match, so "8080:80" gives local 8080 and remote
      // 80, while "8080:" falls through to the single-port branch.
      val localPortRemotePort = Regex("(\\d+):(\\d+)").matchEntire(query)
      if (localPortRemotePort != null) {
        val localPort = localPortRemotePort.groups[1]!!.value.toInt()
        val remotePort = localPortRemotePort.groups[2]!!.value.toInt()
        QueryData(localPort = localPort, remotePort = remotePort)
      }
      else {
        // "80" gives remote 80 with no local port; anything else throws here and fails the Result.
        val remotePort = Regex("\\d+").matchEntire(query) ?: error("Wrong query format")
        QueryData(localPort = null, remotePort = remotePort.groups[0]!!.value.toInt())
      }
    }
  }

  override fun confirm(actionContext: ActionContext, query: String): Result<String> {
    // Parse failures are replaced by a fixed "Failed to parse port" error. On success, a missing
    // local port prints as 0, so "80" yields "Request forward from 80 to 0".
    return parseQuery(query).fold(
      onSuccess = { queryData ->
        var ac = actionContext
        ac = ac.put(NetworkDataKeys.remotePort, queryData.remotePort)
        queryData.localPort?.let {
          // The local port key is set only when the query named one.
          ac = ac.put(NetworkDataKeys.localPort, it)
        }
        performAction(ac.put(CommonDataKeys.contextActions, forwardPortAction(pluginScope), CommonDataKeys.contextActions), NetworkActionId.forwardPort)
        Result.success("Request forward from ${queryData.remotePort} to ${queryData.localPort ?: 0}")
      },
      onFailure = {
        Result.failure(Throwable("Failed to parse port"))
      }
    )
  }
}

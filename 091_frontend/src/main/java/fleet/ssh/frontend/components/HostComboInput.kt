package fleet.ssh.frontend.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import elnovia.ElnoviaContext
import fleet.compose.theme.components.UiText
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.events.HandlerScope
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.frontend.localPluginScope
import fleet.ssh.frontend.mina.FleetHostConfigEntry
import java.nio.file.Path
import kotlinx.coroutines.launch

/**
 * The host field: what is typed, and below it the hosts of the user's SSH config (loaded when the field is set up and
 * again whenever it gains focus); picking one fills the field in. While the text is no host name, it says so.
 */
internal fun ElnoviaContext.HostComboInput(value: TextInputModel, isValid: Boolean) {
  val pluginScope = getCurrent(localPluginScope)
  val sshConfigParser = remember {
    val home = DockPaths.fromContext(pluginScope.coroutineContext).getPath(CommonDockPathKeys.userHomePath)
    SshConfigParserHolder(home?.let { Path.of(it) }, pluginScope)
  }
  val latestEntries = remember { mutableStateOf(emptyList<FleetHostConfigEntry>()) }
  remember { pluginScope.launch { HostComboInputSetup(pluginScope, sshConfigParser, latestEntries)(this) } }
  val context = this
  Column {
    TextInput(value, modifier = Modifier.onFocusChanged { HostFocusHandler(pluginScope, sshConfigParser, latestEntries)(context, it) })
    if (!isValid) UiText("Invalid host")
    val items = latestEntries.value.map { HostItem.Host(it.host) }
    listView(listModel(items) { item, opts ->
      layout("Host", item.name, { HostListModel(value)(HandlerScope(), listOf(item)) }) { AllHostListItemContent(item)(this, opts) }
    })
  }
}

/** A host's row in the combo box's list. */
internal fun ElnoviaContext.HostComboBoxItem(name: String, opts: ListItemOpts) {
  Box { HostComboBoxItemContent(name, opts)(this) }
}

/** A header row above a group of hosts. */
internal fun ElnoviaContext.HostComboBoxHeader(header: HostItem.Header) {
  Box { HostComboBoxHeaderContent(header)(this) }
}

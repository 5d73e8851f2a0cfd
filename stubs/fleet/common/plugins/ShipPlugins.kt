// Stand-in for the host's plug-in kernel: the version of the plug-ins this process (ship) runs; a development build has none released, 0.0.0.
package fleet.common.plugins

import fleet.kernel.plugins.PluginVersion

fun currentShipPluginVersion(): PluginVersion = PluginVersion("0.0.0")

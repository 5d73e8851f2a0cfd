// Stand-in for the host's plug-in kernel: where a loaded plug-in came from (SHIP: shipped with the program).
package fleet.kernel.plugins

import kotlinx.serialization.Serializable

@Serializable
enum class PluginSource { SHIP, INSTALLED }

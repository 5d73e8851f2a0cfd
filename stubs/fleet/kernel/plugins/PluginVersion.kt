// Stand-in for the host's plug-in kernel: a plug-in's version, as shown to a person.
package fleet.kernel.plugins

import kotlinx.serialization.Serializable

@Serializable
data class PluginVersion(val presentableText: String) {
  val major: Int get() = presentableText.split('.').getOrNull(0)?.toIntOrNull() ?: 0
  val minor: Int get() = presentableText.split('.').getOrNull(1)?.toIntOrNull() ?: 0
}

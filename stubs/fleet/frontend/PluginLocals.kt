// Stand-in for the host's frontend: the scope of the plug-in whose view is being laid out.
package fleet.frontend

import androidx.compose.runtime.CompositionLocal
import fleet.kernel.plugins.PluginScope

val localPluginScope: CompositionLocal<PluginScope> = CompositionLocal { error("no plug-in scope is provided") }

/** The same local, under the name the host's components use. */
val LocalPluginScope: CompositionLocal<PluginScope>
  @JvmName("getLocalPluginScopeAlias") get() = localPluginScope

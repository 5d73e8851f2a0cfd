package fleet.ai.cloud.common

import ai.grazie.model.auth.GrazieAgent
import com.jetbrains.rhizomedb.entities
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginSource

// Falls back to a fixed version when the shipped plugin is not loaded
fun GrazieUserAgent(): GrazieAgent =
  GrazieAgent(name = "fleet", version = entities(LoadedPluginEntity.pluginSourceAttr,
                                                 PluginSource.SHIP).firstOrNull()?.pluginVersion?.presentableText ?:
                                          "1.1000.0")

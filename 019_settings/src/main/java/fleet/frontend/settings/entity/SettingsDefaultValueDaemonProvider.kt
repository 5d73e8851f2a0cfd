/*
 * Highlights a config key with an info note while its value equals the registered setting's
 * default, and re-evaluates whenever the setting lookup query changes.
 */
package fleet.frontend.settings.entity

import fleet.frontend.settings.settingsByKey
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.asString
import fleet.schema.common.api.internal.ConfigZipperDecoder
import fleet.schema.frontend.api.ConfigSchemaDaemon
import fleet.schema.frontend.api.ConfigSchemaDaemonProvider
import fleet.schema.frontend.api.ConfigSchemaLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.SerializationException

object SettingsDefaultValueDaemonProvider : ConfigSchemaDaemonProvider {
  override fun subscribe(zip: ConfigZipper): Flow<List<ConfigSchemaDaemon>> {
    // The key is the first child of zip's parent; if there is no parent or that child is not a
    // string, no highlights are produced.
    val keyZipper = zip.parent?.childAt(0) ?: return emptyFlow()
    val key = keyZipper.asString() ?: return emptyFlow()
    return query { settingsByKey(key) }.asValuesFlow().map { setting ->
      if (setting == null) return@map emptyList()
      // A value that fails to decode with the setting's serializer produces no highlight.
      val value = try {
        setting.kSerializer.deserialize(ConfigZipperDecoder(zip))
      }
      catch (_: SerializationException) {
        return@map emptyList()
      }
      // Values are compared with equals, so a decoded 4 against a default of 4 yields one Info
      // highlight on the key, and any other value yields none.
      if (value == setting.defaultValue) listOf(ConfigSchemaDaemon.Highlight(ConfigSchemaLocation.Zipper(keyZipper), ConfigSchemaDaemon.Highlight.Severity.Info, "The property is set to default value"))
      else emptyList()
    }
  }
}

/*
 * Supplies a setting's default value, in simplified form, as the suggested default for config
 * schema completion, and offers no completion items.
 */
package fleet.frontend.settings.entity

import fleet.frontend.settings.settingsByKey
import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.toConfigZipper
import fleet.schema.frontend.api.ConfigSchemaCompletionItem
import fleet.schema.frontend.api.ConfigSchemaCompletionProvider
import fleet.schema.frontend.api.ConfigSchemaLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class SettingDefaultValueCompletionProvider(
  val key: String,
) : ConfigSchemaCompletionProvider {
  override fun provideCompletion(location: ConfigSchemaLocation): Flow<ConfigSchemaCompletionItem> {
    return emptyFlow()
  }

  override fun provideDefaultValue(zip: ConfigZipper): ConfigZipper? {
    // If no setting is registered under key, no default is suggested.
    val setting = settingsByKey(key) ?: return null
    return try {
      // The default is encoded to JSON with the setting's own serializer and turned into a zipper
      // using that serializer's descriptor. simplify then strips out the contents of arrays and
      // maps, and any serialization failure yields no suggestion.
      @Suppress("UNCHECKED_CAST")
      Json.encodeToJsonElement(setting.kSerializer as KSerializer<Any>, setting.defaultValue)
        .toConfigZipper(setting.kSerializer.descriptor)
        .simplify()
    }
    catch(_: SerializationException) {
      return null
    }
  }
}

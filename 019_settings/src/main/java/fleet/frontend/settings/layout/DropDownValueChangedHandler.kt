/*
 * In a saga on the plugin scope, decodes a chosen drop-down string into the setting's type with
 * the given serializer. It then writes the result to the settings file location together with the
 * currently stored value.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.frontend.settings.changer.changePropertyGeneric
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import elnovia.ui.events.HandlerScope

internal class DropDownValueChangedHandler<T : Any>(private val pluginScope: PluginScope, private val kSerializer: KSerializer<T>, private val settingsFileLocation: SettingsFileLocation, private val key: SettingsKey<T>): Function2<HandlerScope, String, Unit> {
  override fun invoke(handlerScope: HandlerScope, newValue: String) {
    saga(pluginScope) {
      // The selected variant is wrapped in quotes so it decodes as a JSON string literal
      val convertedNewValue = Json.decodeFromString(kSerializer, "\"" + newValue + "\"")
      // The old value is read only after decoding, so a string that fails to decode stops before
      // any read or write.
      val oldValue = querySettingsInLocation<T>(settingsFileLocation, key)
      jsonSettingsChanger.changePropertyGeneric(settingsFileLocation = settingsFileLocation, key = key, oldValue = oldValue, newValue = convertedNewValue,)
    }
  }
}

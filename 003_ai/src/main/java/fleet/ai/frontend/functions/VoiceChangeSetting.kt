/*
 * Builds a JSON description of every setting for an external caller, and applies a new setting
 * value supplied as text. The schema pairs each setting key with its documentation entry and a
 * description of accepted values. Theme and keymap list their concrete ids, while other settings
 * are described recursively from their serialization descriptor. A change looks up the key,
 * decodes the value with that key's serializer and writes it locally.
 */
package fleet.ai.frontend.functions

import com.jetbrains.rhizomedb.entities
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeLocal
import fleet.frontend.keymap.allKeymapsWithPresentableNames
import fleet.frontend.settings.allSettings
import fleet.frontend.settings.settingsByKey
import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.ThemeEntity
import fleet.schema.common.impl.SchemaDocumentationEntity
import fleet.schema.common.impl.elementDescriptorByName
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.elementDescriptors
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal fun getSettingsSchema(): String {
  @Serializable
  data class SettingSchemaEntry(
    val settingsKey: String,
    val settingsDescription: String?,
    val valuesDescription: String
  )

  // The description stays null unless exactly one documentation entity has the key
  // "setting|<key>".
  return allSettings().map { settingsKey ->
    val entityDescription =
      entities(
          attr = SchemaDocumentationEntity.KeyAttr,
          value = "setting|${settingsKey.key}",
        )
        .singleOrNull()
        ?.documentation
        ?.getOrNull()
        ?.toString()
    val valuesDescription =
      when (settingsKey.key) {
        "theme" ->
          ThemeEntity.all()
            .sortedWith(
              compareBy(
                { it.themeId == SYNC_WITH_OS },
                { it.isEditable },
                { it.name },
              )
            )
            .joinToString { it.themeId.id }

        "keymap" -> {
          allKeymapsWithPresentableNames().joinToString { it.first }
        }

        else -> valuesDescription(descriptor = settingsKey.kSerializer.descriptor)
      }

    SettingSchemaEntry(
      settingsKey = settingsKey.key,
      settingsDescription = entityDescription,
      valuesDescription = valuesDescription,
    )
  }.let { Json.encodeToString(it) }
}

/**
 * Objects list each property with its nested description, lists are described by their first
 * element descriptor, and primitives by their serial name. Other kinds are reported as not
 * changeable.
 */
private fun valuesDescription(descriptor: SerialDescriptor): String =
  when (descriptor.kind) {
    StructureKind.CLASS -> {
      "It's an object schema with properties: " +
        descriptor.elementNames.joinToString(", ") { name ->
          val innerDescriptor = descriptor.elementDescriptorByName(name)
          "key: $name with value type ${innerDescriptor?.let { valuesDescription(it) }}"
        }
    }

    StructureKind.LIST -> {
      val oneElementDescriptor = descriptor.elementDescriptors.firstOrNull()
      "It is array of values, each of them is ${oneElementDescriptor?.let { valuesDescription(it) }}"
    }

    else -> {
      if (descriptor.kind is PrimitiveKind) {
        "It's a value of Type ${descriptor.serialName}"
      } else {
        "Complicated, it's not possible to change to now"
      }
    }
  }

internal suspend fun changeSettingImpl(settingId: String, newValue: String): String {
  // Exceeding 15 seconds yields "FAILURE", but a decode exception is not caught here and
  // propagates to the caller.
  return withTimeoutOrNull(15_000) {
    val settingsKey =
      settingsByKey(settingId) ?: return@withTimeoutOrNull "FAILURE. The settings with id ${settingId} was not found."
    settingsKey.tryParseAndChange(newValue)
    "SUCCESS"
  } ?: "FAILURE"
}

private suspend fun <T : Any> SettingsKey<T>.tryParseAndChange(newValue: String) {
  // The new value must be JSON text, so a string setting needs quotes, e.g. "\"dark\"" rather than
  // dark.
  val parsed = Json.decodeFromString(kSerializer, newValue)
  changeLocal(key = this, value = parsed)
}

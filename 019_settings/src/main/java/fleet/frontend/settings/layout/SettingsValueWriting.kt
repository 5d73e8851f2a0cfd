package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.frontend.settings.changer.jsonSettingsChanger
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

/** A value to be written for [key] at [scope], as typed into the settings view. */
internal class SettingsWriteRequest(
  val key: SettingsKey<*>,
  val serializer: KSerializer<out Any>,
  val value: JsonPrimitive,
  val scope: SettingsFileLocation,
)

/** Why a write failed. */
internal class SettingsWriteFailure(val error: Throwable)

internal fun JsonPrimitive.writeRequest(key: SettingsKey<*>, serializer: KSerializer<out Any>, scope: SettingsFileLocation) =
  SettingsWriteRequest(key, serializer, this, scope)

/** The settings file the settings view writes for this location. */
internal fun SettingsFileLocation.transform(): SettingsFileLocation = this

/** Writes the value into the settings file; null when it was written. */
@Suppress("UNCHECKED_CAST")
internal suspend fun writeSettingsValue(request: SettingsWriteRequest): SettingsWriteFailure? =
  try {
    val value = Json.decodeFromJsonElement(request.serializer, request.value)
    jsonSettingsChanger.changeInLocation(request.scope, request.key as SettingsKey<Any>, value)
    null
  }
  catch (e: Exception) {
    SettingsWriteFailure(e)
  }

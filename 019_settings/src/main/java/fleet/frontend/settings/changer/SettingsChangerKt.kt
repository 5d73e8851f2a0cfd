/*
 * Routes settings edits to the text document of a settings file. withDocument turns a settings
 * location into a file address, opens that file as a text document and runs the caller's body on
 * it. The location-based changePropertyGeneric goes through withDocument and then calls the
 * document-based overload. That overload types the key's serializer to the value type and passes
 * both to the shared jsonSettingsChanger, or logs a warning when there is no serializer.
 * getJsonIndentOptions builds JSON indent options from the document's editorconfig.
 */
package fleet.frontend.settings.changer

import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.getOrCreateSettingsFile
import fleet.frontend.editor.editorconfig.getOrCreateEditorConfig
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.settings.fileAddress
import fleet.language.json.parser.JsonIndentOptions
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Shared instance that receives every edit made by the document-based changePropertyGeneric.
 */
val jsonSettingsChanger: JsonSettingsChanger = JsonSettingsChanger()

suspend fun getJsonIndentOptions(documentEntity: DocumentEntity): JsonIndentOptions {
  val editorConfigs = documentEntity.getOrCreateEditorConfig()
  // Indent size, tab use and tab width are all resolved against the document's own location
  // address.
  return JsonIndentOptions(editorConfigs.indentSize(documentEntity.locationFileAddress),
                           editorConfigs.isTabIndent(documentEntity.locationFileAddress),
                           editorConfigs.tabWidth(documentEntity.locationFileAddress))
}

// Returns null when the value cannot be encoded.
internal fun <T> T.serialize(kSerializer: KSerializer<T>, json: Json): JsonElement? {
  // Copies the caller's configuration and changes only leniency, so the passed Json is left as it
  // was.
  val lenientJson = Json(json) { isLenient = true }
  return runCatching { lenientJson.encodeToJsonElement(kSerializer, this) }.getOrNull()
}

suspend fun <T> SettingsFileLocation.withDocument(body: suspend (DocumentEntity) -> T): T {
  val address = fileAddress()

  // Uses the address of a document file entity already recorded for this address; if there is
  // none, it gets or creates the settings file.
  val fileAddress = DocumentFileEntity.fileAddressAttr.entity(address)?.fileAddress ?: getOrCreateSettingsFile(address)
  return fileAddress.openTextDocument {
    body(it)
  }
}

suspend fun <T : Any> JsonSettingsChanger.changePropertyGeneric(settingsFileLocation: SettingsFileLocation, key: SettingsKey<*>, oldValue: T, newValue: T) {
  settingsFileLocation.withDocument {
    changePropertyGeneric(it, key, oldValue, newValue)
  }
}

suspend fun <T> JsonSettingsChanger.changePropertyGeneric(documentEntity: DocumentEntity, key: SettingsKey<*>, oldValue: T, newValue: T
) {
  @Suppress("UNCHECKED_CAST")
  val castedKey = key as? SettingsKey<T> ?: return
  @Suppress("UNCHECKED_CAST")
  when (val kSerializer = castedKey.kSerializer as? KSerializer<T>) {
    null -> log.warn {
      "Serializer has not been found for SettingsKey $key -> $castedKey"
    }
    else -> jsonSettingsChanger.changePropertyWithSerializer(documentEntity, castedKey, oldValue, newValue, kSerializer)
  }
}

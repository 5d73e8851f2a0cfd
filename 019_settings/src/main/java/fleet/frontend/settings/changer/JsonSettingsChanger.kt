/*
 * Rewrites a JSON settings document so that one key holds a given value, and for shared settings
 * files mirrors that value into FileSettingsPropertyEntity records. Each edit reparses the current
 * text inside a `change` transaction and picks one case: the root is not an object, the object has
 * no properties, the key already exists, or the key is missing. `changePropertyText` then saves
 * the backing file after the transaction. `findOrInitializeInDocument` follows the same cases but
 * returns the character offset of the key's value, inserting a default value when the key is
 * absent. Callers that pass an old value get a stale-value check, which skips the edit when the
 * file no longer holds that value.
 */
package fleet.frontend.settings.changer

import andel.operation.Op
import andel.operation.Operation
import andel.operation.compose
import andel.text.Text
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.OpenMode
import fleet.com.intellij.json.JsonElementTypes
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.maybeShared
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SettingsChanger
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.document
import fleet.common.settings.querySettingsInLocation
import fleet.frontend.document.mutate
import fleet.frontend.document.plainSaveFile
import fleet.frontend.settings.notification.SettingsNotificationType
import fleet.frontend.settings.notification.createSettingsNotification
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.withKey
import fleet.language.json.parser.JsonIndentOptions
import fleet.language.json.parser.getInsertJsonObjectPropertiesOperation
import fleet.language.json.parser.getJsonConfigUpdateOperation
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.toJsonElement
import fleet.util.CancellationToken
import fleet.util.logging.KLoggers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class JsonSettingsChanger : SettingsChanger {

  /**
   * The logger is named after the SettingsChanger interface rather than this class.
   */
  internal val log by lazy { KLoggers.logger(SettingsChanger::class) }

  internal suspend fun <T> changePropertyWithSerializer(
    documentEntity: DocumentEntity,
    key: SettingsKey<T>,
    oldValue: T,
    newValue: T,
    serializer: KSerializer<T>,
  ) {
    // The shared entities are updated only if the text edit is actually performed.
    changePropertyTextAndCommit(documentEntity, key, oldValue, newValue, serializer)
  }

  internal suspend fun forceChangeProperty(documentEntity: DocumentEntity, key: SettingsKey<*>, newValue: JsonElement) {
    // There is no old value and no serializer, so the stale-value check is skipped; the empty
    // callback means no shared entity is written.
    changePropertyText<Any>(
      documentEntity,
      key = key.key,
      oldValue = null,
      valueSerializer = null,
      newValue = newValue,
      afterChangeFn = {}
    )
  }

  override suspend fun <T> findOrInitializeInLocation(
    location: SettingsFileLocation,
    settingsKey: SettingsKey<T>,
    defaultValue: T,
  ): Long? = location.withDocument { document ->
    findOrInitializeInDocument(document, settingsKey)
  }

  override suspend fun <T> findOrInitializeInDocument(
    documentEntity: DocumentEntity,
    settingsKey: SettingsKey<T>,
    defaultValue: T,
  ): Long? = let {
    val serializer = settingsKey.kSerializer
    // Encoding happens before the transaction, so a serialization failure is thrown before any
    // edit.
    val defaultJson = Json.encodeToJsonElement(serializer, defaultValue)
    val key = settingsKey.key
    val indentOptions = getJsonIndentOptions(documentEntity)
    change {
      // The parse runs on the text as it is inside the transaction, so node offsets match the
      // document being edited.
      val psiFile = jsonParser.parse(documentEntity.text, adjustedTree = null, cancellationToken = CancellationToken.NonCancellable)
      val mainObject = psiFile.root().firstChild()
      // mainObject should be a JsonObject, otherwise file is not valid
      if (mainObject == null || mainObject.type != JsonElementTypes.OBJECT) {
        resolveEmptyFile(this, documentEntity, key, defaultJson, indentOptions)
        // This assumes resolveEmptyFile wrote "{", a newline, one indent and the quoted key. For
        // example, with indent "    " and key theme: 2 + 4 + 9 = 15.
        return@change (2 + indentOptions.indent.length + ("\"$key\": ").length).toLong()
      }

      // The sibling sequence is lazy and is walked again by each later terminal call (none, first,
      // firstOrNull).
      val children = generateSequence(mainObject.firstChild()) { it.nextSibling() }
      val properties = children.filter { it.type == JsonElementTypes.PROPERTY }
      if (properties.none()) {
        val startOfMainObject = children.first()
        // If the object's first child is not '{', nothing is inserted and null is returned.
        if (startOfMainObject.type != JsonElementTypes.L_CURLY) {
          return@change null
        }
        mutate(documentEntity, this) {
          // The inserted text starts with a newline and four spaces, independent of indentOptions.
          edit(Operation.insertAt(startOfMainObject.endOffset, """
    "$key": $defaultJson
""", documentEntity.text.charCount))
        }
        // The offset is the end of '{' plus the length of the inserted prefix. For example, '{'
        // ending at 1 with key a: 1 + 10 = 11.
        return@change startOfMainObject.endOffset + ("\n    \"$key\": ").length
      }

      // findProperty
      val existingProperty = properties.firstOrNull { property ->
        val propKey = property.firstChild()
        val propValue = property.lastChild()
        // A key matches only when the key token's raw text equals the key wrapped in double
        // quotes, and the property must also have a last child.
        propKey?.text.toString() == "\"${key}\"" && propValue != null
      }
      if (existingProperty != null) {
        val propertyValue = existingProperty.lastChild()
        // If the key is already present, nothing is edited and the start of its current value is
        // returned.
        return@change propertyValue?.startOffset
      }

      // insert a new element
      val insertOperation = getInsertJsonObjectPropertiesOperation(mainObject, key, defaultJson, indentOptions)
      mutate(documentEntity, this) {
        edit(insertOperation)
      }

      // return the offset of inserted value
      var offsetOfValue = 0L
      // Retain ops add their length. The first Replace containing a quote adds the characters
      // before that quote plus the length of the quoted key and ": ", then stops. Other Replace
      // ops add their lenAfter. For example, Retain 10 followed by inserting ",\n  \"a\": 1" gives
      // 10 + 3 + 5 = 18.
      for (op in insertOperation.ops) {
        when (op) {
          is Op.Retain -> offsetOfValue += op.len
          is Op.Replace -> {
            if (op.insert.contains("\"")) {
              offsetOfValue += op.insert.takeWhile { it != '\"' }.length + ("\"${key}\": ").length
              break
            }
            offsetOfValue += op.lenAfter
          }
        }
      }

      // If no op matched, this stays 0.
      offsetOfValue
    }
  }

  /**
   * Text that is empty or only whitespace is replaced by an object holding the key. Any other text
   * is left alone, and an error notification is raised instead.
   */
  internal fun resolveEmptyFile(
    changeScope: ChangeScope,
    documentEntity: DocumentEntity,
    key: String,
    newValue: JsonElement,
    indentOptions: JsonIndentOptions,
  ) {
    // File should be empty to be able to create a properties object
    if (documentEntity.text.view().charSequence().all { it.isWhitespace() }) {
      // "{}" is parsed separately to get an object node whose offsets match the text after the
      // replace below.
      val root = jsonParser.parse(Text.fromString("{}"), adjustedTree = null, cancellationToken = CancellationToken.NonCancellable).root().firstChild()!!
      mutate(documentEntity, changeScope) {
        val count = documentEntity.text.charCount
        // Composing the two operations applies the wipe-to-"{}" and the property insertion as one
        // edit; the insertion's offsets are relative to "{}".
        edit(
          Operation.replaceAt(
            0L,
            documentEntity.text.view().charSequence().toString(),
            "{}",
            count,
          ).compose(getInsertJsonObjectPropertiesOperation(root, key, newValue, indentOptions))
        )
      }
    }
    else {
      log.warn { "Settings file is an incorrect JSON object" }
      changeScope.createSettingsNotification("Settings error", "Setting file content should be a correct JSON object. It should be fixed manually.", SettingsNotificationType.ERROR)
    }
  }

  private suspend fun <T> changePropertyTextAndCommit(
    documentEntity: DocumentEntity,
    key: SettingsKey<*>,
    oldValue: T,
    newValue: T,
    valueSerializer: KSerializer<T>,
  ) {
    // If encoding fails, only a warning is logged and the document is left untouched.
    try {
      val newElement = Json.encodeToJsonElement(valueSerializer, newValue)
      changePropertyText(documentEntity, key.key, oldValue, valueSerializer, newElement) {
        // The commit callback runs in the same change scope, right after the text edit.
        commitNewValue(this, documentEntity, newValue, key)
      }
    } catch (e: SerializationException) {
      log.warn { "The settings property ${key.key} has not been changed. Failed to encode $newValue to JsonElement with serializer $valueSerializer: $e" }
    }
  }

  private suspend fun <T> changePropertyText(
    documentEntity: DocumentEntity,
    key: String,
    oldValue: T?,
    valueSerializer: KSerializer<T>?,
    newValue: JsonElement,
    afterChangeFn: ChangeScope.() -> Unit,
  ) {
    val indentOptions = getJsonIndentOptions(documentEntity)
    change {
      val psiFile = jsonParser.parse(documentEntity.text, adjustedTree = null, cancellationToken = CancellationToken.NonCancellable)
      val mainObject = psiFile.root().firstChild()
      // mainObject should be a JsonObject, otherwise file is not valid
      if (mainObject == null || mainObject.type != JsonElementTypes.OBJECT) {
        // Blankness is checked before resolveEmptyFile changes the text. The callback runs only
        // when an edit was made, which is only for blank text.
        val isBlank = documentEntity.text.view().charSequence().all { it.isWhitespace() }
        resolveEmptyFile(this, documentEntity, key, newValue, indentOptions)
        if (isBlank) afterChangeFn()
        return@change
      }

      val children = generateSequence(mainObject.firstChild()) { it.nextSibling() }
      val properties = children.filter { it.type == JsonElementTypes.PROPERTY }
      if (properties.none()) {
        val startOfMainObject = children.first()
        if (startOfMainObject.type != JsonElementTypes.L_CURLY) {
          // Without a leading '{', nothing is edited, but the file is still saved below.
          return@change
        }
        mutate(documentEntity, this) {
          edit(getInsertJsonObjectPropertiesOperation(mainObject, key, newValue, indentOptions))
        }
        afterChangeFn()
        return@change
      }

      // findProperty
      val existingProperty = properties.firstOrNull { property ->
        val propKey = property.firstChild()
        val propValue = property.lastChild()
        propKey?.text.toString() == "\"${key}\"" && propValue != null
      }
      val propertyValue = existingProperty?.lastChild()
      if (propertyValue != null) {
        try {
          // The value now in the file is decoded and compared to oldValue with equals. A mismatch
          // means the file changed since oldValue was read, so the edit is abandoned.
          if (valueSerializer != null && Json.decodeFromJsonElement(valueSerializer, propertyValue.toJsonElement(true)) != oldValue) {
            log.warn { "The change has not been performed because the settings file has been updated. Try again." }
            return@change
          }
        }
        catch (e: SerializationException) {
          // If decoding fails, the existing value is overwritten anyway.
          log.warn { "Deserialization of the old value of the setting with key=`$key` failed, but it still will be rewritten by the new value" }
        }

        mutate(documentEntity, this) {
          // Only the value node is replaced; the key and the surrounding properties are kept.
          edit(getJsonConfigUpdateOperation(propertyValue, newValue, indentOptions))
        }
        afterChangeFn()
        return@change
      }

      // The key is absent from a non-empty object, so a new property is inserted.
      mutate(documentEntity, this) {
        edit(getInsertJsonObjectPropertiesOperation(mainObject, key, newValue, indentOptions))
      }
      afterChangeFn()
      return@change
    }
    // This save runs after every branch, including the ones that made no edit, as long as the
    // document has a file entity.
    documentEntity.documentFileEntity?.let {
      plainSaveFile(documentEntity, it, OpenMode.Create, true)
    }
  }

  override suspend fun <T> changeLocal(key: SettingsKey<T>, newValue: T) {
    changeInLocation(SettingsFileLocation.Local, key, newValue)
  }

  override suspend fun <T> changeProject(targetSubtreeRoot: FileAddress, key: SettingsKey<T>, newValue: T) {
    changeInLocation(SettingsFileLocation.Project(targetSubtreeRoot), key, newValue)
  }

  override suspend fun <T> changeHost(hostId: HostId, key: SettingsKey<T>, newValue: T) {
    changeInLocation(SettingsFileLocation.Host(hostId), key, newValue)
  }

  override suspend fun <T> changeInLocation(location: SettingsFileLocation, key: SettingsKey<T>, newValue: T) {
    // The current value is read before the document is opened and later acts as the expected old
    // value for the stale check.
    val currentValue = querySettingsInLocation(location, key)
    location.withDocument { document ->
      changePropertyGeneric(document, key, currentValue, newValue)
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun <T> commitNewValue(changeScope: ChangeScope, document: DocumentEntity, newValue: T, key: SettingsKey<*>) {
    // Only a document that backs a SharedSettingsFile gets entity updates; for any other document
    // this does nothing.
    SharedSettingsFile.all().find { file -> file.document == document }?.let { fileEntity ->
      val kSerializer = key.kSerializer as KSerializer<T>
      // If serialization returns null, nothing is written.
      val jsonObject = newValue.serialize(kSerializer, Json) ?: return

      changeScope.maybeShared(fileEntity) {
        // Entities already stored for this key in this file are updated in place. Otherwise one is
        // created under a key made of the settings key and the file.
        val sharedPropertyEntities = FileSettingsPropertyEntity.keyAttr.entities(key.key).filter { it.fileEntity == fileEntity }
        if (sharedPropertyEntities.isNotEmpty()) {
          sharedPropertyEntities.forEach { it[FileSettingsPropertyEntity.valueAttr] = jsonObject }
        }
        else {
          withKey(key to fileEntity) {
            new(FileSettingsPropertyEntity) {
              // The index pairs the file location with the key, and the id pairs the file's
              // durable id with the key. The storage key is copied from the file entity below.
              it[FileSettingsPropertyEntity.indexAttr] = fileEntity.location to key.key
              it[FileSettingsPropertyEntity.idAttr] = fileEntity[Durable.id] to key.key
              it[FileSettingsPropertyEntity.keyAttr] = key.key
              it[FileSettingsPropertyEntity.valueAttr] = jsonObject
              it[FileSettingsPropertyEntity.contextsAttr] = emptySet()
              it[FileSettingsPropertyEntity.fileEntityAttr] = fileEntity
              it[Durable.storageKeyAttr] = fileEntity[Durable.storageKeyAttr]
            }
          }
        }
      }
    }
  }

}

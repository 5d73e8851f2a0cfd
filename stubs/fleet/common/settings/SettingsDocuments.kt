// Stand-in for the host's settings: reading the settings files as their documents change, and keeping what they hold.
package fleet.common.settings

import andel.text.Text
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentEntity
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.queryMany
import fleet.kernel.shared
import kotlinx.serialization.json.JsonElement

/** Calls [apply] with each entity of [type] and what [parse] makes of its document's text, now and after each change of it. */
suspend fun <E : com.jetbrains.rhizomedb.Entity, R> parseConfigsFromDocument(
  type: EntityType<E>,
  document: (E) -> DocumentEntity?,
  parse: (Text) -> R,
  apply: suspend (E, R) -> Unit,
) {
  queryMany { type.all().mapNotNull { e -> document(e)?.let { e to it.text } } }.collect { (entity, text) -> apply(entity, parse(text)) }
}

/** Keeps the values [values] of the settings file [file] as its properties. */
suspend fun updateSettings(file: SharedSettingsFile, values: Map<String, JsonElement>) {
  change {
    shared {
      val old = entities(FileSettingsPropertyEntity.fileEntityAttr, file)
      for (property in old) if (property.key !in values) delete(property)
      for ((key, value) in values) {
        val property = old.firstOrNull { it.key == key } ?: new(FileSettingsPropertyEntity) {
          it[FileSettingsPropertyEntity.indexAttr] = file.location to key
          it[FileSettingsPropertyEntity.idAttr] = file[Durable.id] to key
          it[FileSettingsPropertyEntity.keyAttr] = key
          it[FileSettingsPropertyEntity.contextsAttr] = emptySet()
          it[FileSettingsPropertyEntity.fileEntityAttr] = file
        }
        property[FileSettingsPropertyEntity.valueAttr] = value
      }
    }
  }
}

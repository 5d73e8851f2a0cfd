// Stand-in for the host's settings: the value of one setting as a shared settings file holds it.
package fleet.common.settings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.json.JsonElement

data class FileSettingsPropertyEntity(override val eid: EID) : Entity {
  val key: String by keyAttr
  val value: JsonElement by valueAttr
  val fileEntity: SharedSettingsFile by fileEntityAttr

  companion object : DurableEntityType<FileSettingsPropertyEntity>(FileSettingsPropertyEntity::class, ::FileSettingsPropertyEntity) {
    val indexAttr = requiredTransient<Pair<SettingsFileLocation, String>>("index", Indexing.UNIQUE)
    val idAttr = requiredTransient<Pair<UID, String>>("id", Indexing.UNIQUE)
    val keyAttr = requiredTransient<String>("key", Indexing.INDEXED)
    val valueAttr = requiredTransient<JsonElement>("value")
    val contextsAttr = requiredTransient<Set<String>>("contexts")
    val fileEntityAttr = requiredRef<SharedSettingsFile>("fileEntity", RefFlags.CASCADE_DELETE_BY)
  }
}

// Stand-in for the host's settings: a settings file that all clients share, where it is and the document it is open in.
package fleet.common.settings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

data class SharedSettingsFile(override val eid: EID) : Entity {
  val location: SettingsFileLocation by locationAttr

  companion object : DurableEntityType<SharedSettingsFile>(SharedSettingsFile::class, ::SharedSettingsFile) {
    val locationAttr = requiredTransient<SettingsFileLocation>("location", Indexing.UNIQUE)
    val documentAttr = optionalRef<DocumentEntity>("document")
  }
}

// Stand-in for the host's languages (fleet.common.language.PatternBasedFileNameMatcherEntity): media types told by a regex over file names, one group each.
package fleet.common.language

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.workspace.document.MediaType
import fleet.util.serialization.SerializableRegex

data class PatternBasedFileNameMatcherEntity(override val eid: EID) : Entity {
  companion object : EntityType<PatternBasedFileNameMatcherEntity>(PatternBasedFileNameMatcherEntity::class, ::PatternBasedFileNameMatcherEntity) {
    val PatternAttr = requiredTransient<SerializableRegex>("pattern")
    /** The media type of each group of the pattern, in order. */
    val MediaTypesAttr = requiredTransient<List<MediaType>>("mediaTypes")
  }
}

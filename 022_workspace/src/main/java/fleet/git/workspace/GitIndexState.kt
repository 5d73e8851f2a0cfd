package fleet.git.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The repositories discovered and not yet in the index, and whether the index has been updated.
 */
data class GitIndexState(override val eid: EID) : Entity {
  val gitRequestedToProcess: List<FileAddress> by GitRequestedToProcess
  val indexWasUpdated: Boolean by IndexWasUpdated

  companion object : EntityType<GitIndexState>(GitIndexState::class, ::GitIndexState) {
    val GitRequestedToProcess = requiredValue("gitRequestedToProcess", ListSerializer(FileAddress.serializer()))
    val IndexWasUpdated = requiredValue("indexWasUpdated", Boolean.serializer())
  }
}

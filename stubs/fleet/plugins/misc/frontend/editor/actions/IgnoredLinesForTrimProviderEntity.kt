// Stand-in for the host's editor actions: a registered IgnoredLinesForTrimProvider, kept while the entity lives.
package fleet.plugins.misc.frontend.editor.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class IgnoredLinesForTrimProviderEntity(override val eid: EID) : Entity {
  val provider: IgnoredLinesForTrimProvider by providerAttr

  companion object : EntityType<IgnoredLinesForTrimProviderEntity>(IgnoredLinesForTrimProviderEntity::class, ::IgnoredLinesForTrimProviderEntity) {
    val providerAttr = requiredTransient<IgnoredLinesForTrimProvider>("provider")
  }
}

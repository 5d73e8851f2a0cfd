/*
 * Entity that records one plugin's license manager: callbacks to render it, to produce its current
 * LicenseState and to refresh it, plus its license name and the contributing plugin's scope.
 */
package fleet.plugins.licensing.frontend.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.plugins.PluginScope
import fleet.plugins.licensing.frontend.api.LicenseState
import elnovia.ElnoviaContext

data class PluginLicenseManagerEntity(override val eid: EID) : Entity {
  val renderer by RendererAttr
  val stateProducer by StateProducerAttr
  val refresh by RefreshAttr
  val licenseName by LicenseNameAttr
  val contributorScope by ContributorScopeAttr

  /**
   * All five attributes are declared through requiredTransient under the string ids given, so
   * every entity is expected to carry each of them.
   */
  companion object : EntityType<PluginLicenseManagerEntity>(
    PluginLicenseManagerEntity::class,
    ::PluginLicenseManagerEntity
  ) {
    val RendererAttr = requiredTransient<(ElnoviaContext) -> Unit>("renderer")
    val StateProducerAttr = requiredTransient<() -> LicenseState>("state")
    /**
     * Refresh is a suspend function, so callers must invoke it from a coroutine.
     */
    val RefreshAttr = requiredTransient<suspend () -> Unit>("refresh")
    val LicenseNameAttr = requiredTransient<String>("license-name")
    val ContributorScopeAttr = requiredTransient<PluginScope>("contributorScope")
  }
}

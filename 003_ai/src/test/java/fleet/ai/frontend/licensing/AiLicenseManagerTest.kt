/*
 * Checks the AI licence card while signed out. Authentication, licensing and a private plugin that
 * only registers the AI licence manager are loaded. The card, found by its licence name, must
 * report Inactive, and the licence manager view must offer a free trial that needs a login.
 * Refreshing the card must add no notification, and every registered inline banner producer must
 * produce nothing.
 */
package fleet.ai.frontend.licensing

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.authentication.AuthenticationPlugin
import fleet.authentication.banners.impl.InlineBannerProducerEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.plugins.licensing.frontend.api.LicenseState
import fleet.plugins.licensing.frontend.impl.LicensingPlugin
import fleet.plugins.licensing.frontend.impl.PluginLicenseManagerEntity
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class AiLicenseManagerTest {
  private class AiLicensePlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = AiLicensePlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      registerAiLicenseManager()
    }
  }

  @Test
  fun `signed out, the assistant's licence is inactive, offers a trial behind a login, a refresh tells nothing and no banner shows`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      host.load(LicensingPlugin())
      host.load(AiLicensePlugin())
      // single fails unless exactly one card has this licence name.
      val card = PluginLicenseManagerEntity.all().single { it.licenseName == "JetBrains AI Assistant" }
      assertEquals(LicenseState.Inactive, card.stateProducer())
      val view = host.showAsUser(change { new(WindowEntity) }, "License Manager", null)
      assertContains(view, "Try For Free")
      assertContains(view, "Login is required")
      // The notification count is read before the refresh so it can be compared afterwards.
      val notices = NotificationEntity.all().size
      card.refresh()
      assertEquals(notices, NotificationEntity.all().size)
      val banners = InlineBannerProducerEntity.all()
      // At least one producer must exist, so an empty list below means the producers returned null
      // rather than that none were registered.
      assertTrue(banners.isNotEmpty())
      // mapNotNull drops null results, so any non-null one would be a banner.
      assertEquals(emptyList(), banners.mapNotNull { it.producer() })
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}

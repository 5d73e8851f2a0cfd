/*
 * Tests the licence manager view with the licensing plug-in alone, and with a plug-in that
 * registers two licence cards. withHost loads the given plug-ins into a new host, makes a window
 * and runs the test. It then stops the host and deletes every entity that was not in the database
 * beforehand, so no test leaves entities behind for the next.
 */
package fleet.plugins.licensing.frontend.impl

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.compose.theme.components.UiText
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.plugins.licensing.frontend.api.LicenseState
import fleet.plugins.licensing.frontend.api.registerPluginLicenseManager
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking

class LicensingPluginTest {
  /** A plug-in with an active licence card and an inactive one whose refresh fails. */
  private class CardsPlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = CardsPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      // The active card's refresh does nothing; the inactive card's refresh throws, and the second
      // test expects a notification naming its plug-in.
      registerPluginLicenseManager("Active Plugin", { UiText("Active card") }, { LicenseState.Active }, {})
      registerPluginLicenseManager("Inactive Plugin", { UiText("Inactive card") }, { LicenseState.Inactive }, { error("refused") })
    }
  }

  private fun <T> withHost(vararg plugins: Plugin<*>, f: suspend (PluginHost, WindowEntity) -> T): T = runBlocking {
    // Notes the entity ids present before loading, so the cleanup deletes only what the test made.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      plugins.forEach { host.load(it) }
      f(host, change { new(WindowEntity) })
    }
    finally {
      host.stop()
      // Ids whose entity can no longer be found give null and are skipped.
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `with no licence cards the manager says there are none`() = withHost(LicensingPlugin()) { host, window ->
    val view = host.showAsUser(window, "License Manager", null)
    assertContains(view, "Text \"Your Licenses\"")
    assertContains(view, "Text \"You don\u2019t have any licenses yet\"")
    // With no cards, no Refresh text appears in the view.
    assertFalse("Refresh" in view)
  }

  @Test
  fun `an inactive card is recommended below the active one, and a failed refresh is shown by name`() = withHost(LicensingPlugin(), CardsPlugin()) { host, window ->
    val view = host.showAsUser(window, "License Manager", "Refresh")
    val firstLayout = view.substringBefore("clicked Refresh")
    // The first layout shows the active card, then the Recommended Plugins heading, then the
    // inactive card.
    assertEquals(listOf("Active card", "Recommended Plugins", "Inactive card"),
                 Regex("Text \"(Active card|Recommended Plugins|Inactive card)\"").findAll(firstLayout).map { it.groupValues[1] }.toList())
    assertFalse("any licenses yet" in firstLayout)
    // Only the inactive plug-in's failed refresh is notified, by its name.
    assertEquals(listOf("An error occurred while refreshing the license: Inactive Plugin"),
                 NotificationEntity.all().map { it.title }.filter { it.startsWith("An error occurred while refreshing") })
  }
}

/*
 * Loads AmperPlugin into a new host where nothing else is loaded. It performs amper/import-project
 * as the user in a newly created window and checks that the output shows a
 * SmartModeActionUnavailableDialog saying the import is not available.
 */
package fleet.plugins.amper.frontend

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.frontend.layout.WindowEntity
import fleet.frontend.performAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlin.test.Test
import kotlin.test.assertContains
import kotlinx.coroutines.runBlocking

class AmperPluginTest {
  @Test
  fun `import project without a smart-mode backend says it is not available`() = runBlocking {
    // Entity ids present beforehand are kept so that cleanup deletes only the entities the test
    // created, including the window.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AmperPlugin())
      val shown = host.performAsUser(change { new(WindowEntity) }, "amper/import-project", emptyList())
      assertContains(shown, "created SmartModeActionUnavailableDialog")
      assertContains(shown, "message=Import Amper Project is not available")
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}

package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginHost

/** Stops the host and deletes the entities its plug-ins contributed as they loaded: the tests share one store. */
internal fun PluginHost.stopAndDelete() {
  stop()
  val created = plugins.flatMap { it.contributionScope.contributions }.mapNotNull { it.value as? Entity }
  DB.current.change(object : ChangeScope() {}) { created.filter { DB.current.exists(it.eid) }.forEach { it.delete() } }
}

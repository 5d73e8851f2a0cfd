/*
 * Keeps each browser as a database entity. Its BrowserId is a required value with unique indexing,
 * so the entity can be found by id, and its adaptor is a required transient attribute.
 * JcefEntityTypeProvider hands this type to the database.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/** One browser the frontend shows, by its id. */
data class JcefBrowserEntity(override val eid: EID) : Entity {
  val id: BrowserId by idAttr
  val browser: FleetJcefBrowserAdaptor by browserAttr

  companion object : EntityType<JcefBrowserEntity>(JcefBrowserEntity::class, ::JcefBrowserEntity) {
    val idAttr = requiredValue<BrowserId>("id", Indexing.UNIQUE)
    val browserAttr = requiredTransient<FleetJcefBrowserAdaptor>("browser")
  }
}

object JcefEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(JcefBrowserEntity)
}

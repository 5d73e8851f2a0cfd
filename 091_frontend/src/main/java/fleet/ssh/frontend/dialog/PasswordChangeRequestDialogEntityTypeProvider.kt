/*
 * Exposes the PasswordChangeRequestDialog entity type through the EntityTypeProvider interface, as
 * a one-element list.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object PasswordChangeRequestDialogEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(PasswordChangeRequestDialog)
}

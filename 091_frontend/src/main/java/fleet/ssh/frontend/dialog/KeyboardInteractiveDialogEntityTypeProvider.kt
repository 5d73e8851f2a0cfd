/*
 * Lists the KeyboardInteractiveDialog entity type through the EntityTypeProvider hook so the
 * database registers its attributes.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object KeyboardInteractiveDialogEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(KeyboardInteractiveDialog)
  }
}

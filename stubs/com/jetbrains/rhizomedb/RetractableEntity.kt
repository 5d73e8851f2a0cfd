// Stand-in for the host's entity database: an entity that is told when it is deleted.
package com.jetbrains.rhizomedb

interface RetractableEntity : Entity {
  fun interface Callback {
    fun ChangeScope.afterRetract()
  }

  /** Called while the entity still exists; the callback runs in the same change once it is gone. */
  fun onRetract(): Callback? = null
}

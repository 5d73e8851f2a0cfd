// Stand-in for the host's keymap: a keymap the user may pick (its id and name), its shortcuts, each a key chord bound to a trigger.
package fleet.frontend.keymap

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.Trigger

data class KeymapEntity(override val eid: EID) : Entity {
  val shortcuts: List<Shortcut> by shortcutsAttr
  /** The keymap's id, as the keymap setting names it. */
  val keymapId: String by keymapIdAttr
  val presentableName: String by presentableNameAttr

  /** A key chord bound to [trigger]. */
  data class Shortcut(val trigger: Trigger, val chord: Chord)

  /** The keys pressed together, e.g. "⌘", "O". */
  data class Chord(val keys: List<String>) {
    fun presentableText(): String = keys.joinToString("")
  }

  companion object : EntityType<KeymapEntity>(KeymapEntity::class, ::KeymapEntity) {
    val shortcutsAttr = requiredTransient<List<Shortcut>>("shortcuts")
    val keymapIdAttr = requiredTransient<String>("keymapId")
    val presentableNameAttr = requiredTransient<String>("presentableName")
  }
}

// Stand-in for the host UI toolkit's events: a key typed into the focused element.
package elnovia.ui.events

open class InputEvent(val key: String) {
  /** A chord of the keymap, with the triggers (actions' or the host's own) it is bound to. */
  class KeymapChord(key: String, val triggers: Set<elnovia.model.Trigger>) : InputEvent(key)
}

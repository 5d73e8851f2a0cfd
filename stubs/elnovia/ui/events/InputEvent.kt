// Stand-in for the host UI toolkit's events: a key typed into the focused element.
package elnovia.ui.events

class InputEvent(val key: String)

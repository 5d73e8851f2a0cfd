// Stand-in for the host UI toolkit's core: what started an action (the mouse, the keyboard ...).
package elnovia.ui.core

enum class Initiator { MouseEvent, KeyboardEvent }

// Stand-in for the host UI toolkit's editor text (elnovia.model.components.editor.HoverableKind): how highlighted text reacts to the mouse.
package elnovia.model.components.editor

enum class HoverableKind { None, HyperLink }

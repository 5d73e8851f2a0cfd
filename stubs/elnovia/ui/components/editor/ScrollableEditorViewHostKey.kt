// Stand-in for the host UI toolkit's editor: the key of the overlay that scrolls with an editor's view, where popups may be hosted.
package elnovia.ui.components.editor

object ScrollableEditorViewHostKey

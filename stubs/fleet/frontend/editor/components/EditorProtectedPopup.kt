// Stand-in for the host's editor: a popup component of an editor that the editor's own events (typing, caret moves) don't close.
package fleet.frontend.editor.components

import andel.editor.DocumentComponent
import fleet.frontend.editor.EditorComponentEntity

interface EditorProtectedPopup : EditorComponentEntity<DocumentComponent>

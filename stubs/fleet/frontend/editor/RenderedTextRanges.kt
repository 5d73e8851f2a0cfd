// Stand-in for the host's frontend editor: the range of an editor's text that is drawn on screen now, as a flow;
// this host draws nothing, so no editor has a drawn range.
package fleet.frontend.editor

import andel.text.TextRange
import fleet.common.document.EditorEntity
import kotlinx.coroutines.flow.StateFlow

/** The drawn range of the editor's text; null while it has not been drawn. */
val EditorEntity.renderedTextRangeFlow: StateFlow<TextRange>? get() = null

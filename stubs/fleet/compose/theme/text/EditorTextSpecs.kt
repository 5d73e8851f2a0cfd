// Stand-in for the host UI toolkit's theme: the text spec of the editor's text.
package fleet.compose.theme.text

import elnovia.ElnoviaContext

fun ElnoviaContext.editorTextSpec(): TextSpec = TextSpec(13f)

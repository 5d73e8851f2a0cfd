// Stand-in for the host UI toolkit's editor component: the shapes an editor draws its caret in.
package elnovia.ui.components.editor

import kotlinx.serialization.Serializable

@Serializable
enum class CaretRenderers { Block, Vertical, VerticalThin }

// Stand-in for the host UI toolkit's editor model: whether an editor draws line numbers.
package elnovia.model.components.editor

import kotlinx.serialization.Serializable

@Serializable
enum class RenderLineNumbers { On, Off }

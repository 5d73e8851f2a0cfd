/*
 * The kinds of file change a patch can represent.
 */
package fleet.ai.frontend.patcher

import kotlinx.serialization.Serializable

@Serializable
enum class AiPatchFileType { Created, Deleted, Modified }

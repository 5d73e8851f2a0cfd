package fleet.ai.frontend.editor

import kotlinx.serialization.Serializable

/** Where an inline code generation stands: running, finished, failed, or stopped by the user. */
@Serializable
enum class GenerationState { GENERATING, DONE, ERROR, STOPPED }

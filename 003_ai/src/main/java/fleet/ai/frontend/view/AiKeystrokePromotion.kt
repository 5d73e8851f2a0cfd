package fleet.ai.frontend.view

import elnovia.ElnoviaContext

/**
 * shortcutKeys is evaluated against a ElnoviaContext, so keys resolve when read, not at
 * construction.
 */
data class AiKeystrokePromotion(
    val shortcutKeys: ElnoviaContext.() -> List<String>,
    val name: String,
    val location: String,
)

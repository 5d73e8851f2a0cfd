/*
 * Defines the Unit-typed test data key that marks an AI chat tool appearing.
 */
package fleet.ai.frontend.view

import elnovia.ui.core.TestDataKey
import elnovia.ui.core.TestDataKeys

object AiChatTestKeys : TestDataKeys("fleet.ai.chat") {
    val toolAppeared: TestDataKey<Unit> = key("aiAssistantToolAppeared")
}

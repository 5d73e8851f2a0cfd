/*
 * Declares a singleton OverlayHostKey with no members of its own.
 */
package fleet.ai.frontend.view

import elnovia.ui.layout.OverlayHostKey

object AiAssistantOverlayHostKey : OverlayHostKey

package fleet.ai.frontend.auth

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/** The button that gives the AI consent; it shows its progress and takes no click while [isLoading]. */
internal fun ElnoviaContext.JetBrainsAIConsentButton(text: String, isEnabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  Button(text = text, style = aiLargeButtonStyle(), enabled = isEnabled, loading = isLoading, onClick = onClick)

/*
 * Defines the card-verification message, a sentence whose middle phrase is a link to an account
 * page, with plain text on either side.
 */
package fleet.ai.frontend.auth

import androidx.compose.ui.text.LinkAnnotation

import fleet.compose.theme.components.ThemedAnnotatedStringBuilder

internal val CardVerificationRequiredTextBuilder: ThemedAnnotatedStringBuilder.() -> Unit = {
    text("To ensure subscription compliance, please ")
    aiLink("link your card", annotation = LinkAnnotation.Url("https://account.vendor.example/licenses/tokens"))
    text(". We will not charge you during or after the trial.")
}

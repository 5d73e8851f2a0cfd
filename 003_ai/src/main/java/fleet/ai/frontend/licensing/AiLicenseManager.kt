/*
 * Turns the AI cloud authentication status into a plugin license state and into user
 * notifications, and wires both into the licensing framework. aiLicenseIsActive reduces the status
 * to Active or Inactive. refreshAiLicenseWithNotification refreshes the license, reads the new
 * status and shows a notification only for statuses that map to a title. registerAiLicenseManager
 * registers the notification category, hands both functions to the license manager as callbacks,
 * then registers inline banners.
 */
package fleet.ai.frontend.licensing

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.auth.refreshAiLicense
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.licensing.frontend.api.LicenseState
import fleet.plugins.licensing.frontend.api.registerPluginLicenseManager
import elnovia.ElnoviaContext

/**
 * Only NoAuthentication and Authenticated.NoLicense give Inactive. Every other status, including
 * expired, out-of-credits, prohibited and error states, falls to the else branch and counts as
 * Active.
 */
fun  aiLicenseIsActive(): LicenseState {
    return when (obtainAiCloudAuthenticationStatus()) {
        is AiCloudAuthenticationStatus.NoAuthentication, AiCloudAuthenticationStatus.Authenticated.NoLicense -> LicenseState.Inactive
        else -> LicenseState.Active
    }
}

/**
 * Notifications shown by refreshAiLicenseWithNotification use this category, which
 * registerAiLicenseManager registers.
 */
val AiLicenseCategory: NotificationCategory = NotificationCategory(
    id = NotificationCategoryId("ai"),
    title = "Ai License"
)

suspend fun refreshAiLicenseWithNotification() {
    // The refresh runs before the status is read so that the title reflects the refreshed license.
    refreshAiLicense()
    val state = obtainAiCloudAuthenticationStatus()
    val title = when (state) {
        is AiCloudAuthenticationStatus.Authenticated.Enterprise.Active -> "JetBrains AI license is active"
        is AiCloudAuthenticationStatus.Authenticated.Enterprise.Prohibited -> "JetBrains AI is prohibited by your organization"
        // A null title means no notification, as for waiting, requested, no-license,
        // internal-error and unauthenticated states.
        AiCloudAuthenticationStatus.Authenticated.NoLicense -> null
        is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> "JetBrains AI Pro license is active"
        is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> "JetBrains AI Pro license is expired"
        is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> "JetBrains AI Pro ran out of volume"
        is AiCloudAuthenticationStatus.Authenticated.Trial.Active -> "JetBrains AI Trial license is active"
        is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> "JetBrains AI Trial license is expired"
        is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> "JetBrains AI Trial ran out of volume"
        is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent -> null
        is AiCloudAuthenticationStatus.Authenticated.TrialRequested -> null
        AiCloudAuthenticationStatus.Authenticated.WaitingForToken -> null
        AiCloudAuthenticationStatus.AuthenticationError.AiServiceUnavailable -> "JetBrains AI service is not available at the moment"
        AiCloudAuthenticationStatus.AuthenticationError.Banned -> "JetBrains AI Authentication error"
        AiCloudAuthenticationStatus.AuthenticationError.FailedToLogIn -> "JetBrains AI is failed to Log In"
        AiCloudAuthenticationStatus.AuthenticationError.TerritoryLimitation -> "JetBrains AI Failed to access due to regional restrictions"
        AiCloudAuthenticationStatus.AuthenticationError.TooManyRequests -> "Too many requests to JetBrains AI"
        AiCloudAuthenticationStatus.AuthenticationError.TrialNotAvailable -> "JetBrains AI Trial license is not available"
        AiCloudAuthenticationStatus.InternalError -> null
        AiCloudAuthenticationStatus.NoAuthentication -> null
    }
    if (title != null){
        // Only Authenticated states get a message. Error states such as TooManyRequests show the
        // title with a null message.
        val message = (state as? AiCloudAuthenticationStatus.Authenticated)?.let { getSubscriptionRenewalState(it, false) }
        change {
            showNotification(category = AiLicenseCategory,
                title = title,
                NotificationIcon(IconKeys.Ai.assistant), message)
        }
    }
}

fun ContributionScope.registerAiLicenseManager() {
    // Registers the category that refreshAiLicenseWithNotification's notifications use.
    notificationCategory(AiLicenseCategory)

    // The licensing framework receives aiLicenseIsActive as the status check and
    // refreshAiLicenseWithNotification as the refresh action, passed as function references.
    registerPluginLicenseManager(
        "JetBrains AI Assistant", ElnoviaContext::aiLicenseManagerView,
        ::aiLicenseIsActive,
        ::refreshAiLicenseWithNotification
    )
    registerAiInlineBanners()
}

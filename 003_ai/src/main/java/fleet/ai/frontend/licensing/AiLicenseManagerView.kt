/*
 * Builds the AI assistant licence panel as a row with a wide left column and a narrow right
 * column. The left column shows either the current plan or an introduction to the assistant; the
 * right column shows an optional error banner above an action control. The entry composable reads
 * the cloud authentication status once and hands that same value to the status-dependent helpers,
 * so the plan text, the banner and the control stay consistent within one composition.
 * getSubscriptionRenewalState is a plain function usable outside composition. The other helpers
 * are composables that read window or plugin locals.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.toError
import fleet.ai.frontend.auth.aiLink
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.banner.InlineBanner
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.Link
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.extensions.openUrl

/**
 * Fixed 20 by 20 dp square, visible across the module.
 */
internal val PluginIconSize: DpSize = DpSize(20.dp, 20.dp)

@Composable
fun ElnoviaContext.aiLicenseManagerView(): Unit {
  Row(
    modifier = Modifier.fillMaxWidth()
  ) {
    // Read inside the Row so both columns below render from this single status value rather than
    // querying it separately.
    val status = obtainAiCloudAuthenticationStatus()

    // Weights 2 and 1 split the row width so this column gets two thirds and the right column one
    // third, each then padded by 24 dp.
    Column(
      modifier = Modifier
        .padding(24.dp)
        .weight(2f),
    ) {
      // The smart cast to Authenticated lets the plan view take the narrowed type. WaitingForToken
      // fails isAuthenticated and falls through to the introductory view together with every
      // unauthenticated state.
      if (status is AiCloudAuthenticationStatus.Authenticated && status.isAuthenticated) {
        aiLoggedInWithLicenseStateView(status)
      } else {
        aiNotLoggedInOrNoLicenseStateView()
      }
    }

    Column(
      modifier = Modifier
        .padding(24.dp)
        .weight(1f),
    ) {
      // A banner appears only when the status maps to non-null data, and it is stacked above the
      // right-hand control.
      getErrorBannerData(status)?.let { errorBannerData ->
        aiErrorBanner(errorBannerData)
      }
      aiRightPanelView(status = status)
    }
  }
}

@Composable
internal fun ElnoviaContext.aiNotLoggedInOrNoLicenseStateView() {
  UiText("Acme AI Assistant", style = TextStyleKeys.header3SemiBold)
  Spacer(modifier = Modifier.height(8.dp))
  Column {
    UiText(
      """Acme AI Assistant is an AI-powered coding companion that allows you to develop faster by generating code in real time, producing code suggestions for you to accept or change, and answering questions so you can stay focused while coding.""".trimIndent(),
      style = TextStyleKeys.defaultMultiline,
    )

    Spacer(modifier = Modifier.height(16.dp))

    UiText("""With Acme AI Assistant you can:""", style = TextStyleKeys.default)
    UiText("""- generate code according to a specific prompt""", style = TextStyleKeys.default)
    UiText("""- explain and visualize your code""", style = TextStyleKeys.default)
    UiText("""- get AI-powered help on the most common programming tasks""", style = TextStyleKeys.default)
    UiText("""- chat to dig in the details or go beyond the chosen file""", style = TextStyleKeys.default)

    Spacer(modifier = Modifier.height(16.dp))

    UiText("""To learn more about this feature, consult these docs:""", style = TextStyleKeys.default)

    Column {
      // Captured by the click lambdas below so the links open pages through the current window's
      // manager.
      val windowManager = localWindowManager.current
      aiLink("https://docs.acme.example/using-ai-assistant.html", prominent = false) {
        windowManager.openUrl("https://docs.acme.example/using-ai-assistant.html")
      }
      aiLink("https://docs.acme.example/discover-ai-capabilities.html", prominent = true) {
        windowManager.openUrl("https://docs.acme.example/discover-ai-capabilities.html")
      }
    }

    Spacer(modifier = Modifier.height(16.dp))

    Column {
      UiText("""We will use your data per the Acme Privacy Policy""", style = TextStyleKeys.default)

      // Read again because this is a separate Column scope from the documentation links above.
      val windowManager = localWindowManager.current
      aiLink("Learn more about AI Assistant Supported Regions, Terms of Service, and Privacy Policy.", prominent = true) {
        windowManager.openUrl("https://legal.acme.example/ai-assistant/")
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.aiLoggedInWithLicenseStateView(
  status: AiCloudAuthenticationStatus.Authenticated,
) {
  // Subtypes such as Trial.Expired or Pro.OutOfCredits match their parent branch here. The else
  // branch covers the plan-less states, which get the bare title and no description line.
  val (subscriptionPlanText, description) = when (status) {
    is AiCloudAuthenticationStatus.Authenticated.Trial -> "Acme AI Assistant — Trial" to "All AI features with limitations on time and usage volume"
    is AiCloudAuthenticationStatus.Authenticated.Pro -> "Acme AI Assistant — Pro" to "AI-powered coding companion"
    is AiCloudAuthenticationStatus.Authenticated.Enterprise -> "Acme AI Assistant — Enterprise" to "AI-powered coding companion"
    else -> "Acme AI Assistant" to null
  }

  // Uses the default includeQuota = true. A null result hides the secondary grey line below.
  val renewalStateAndQuotaDescription: String? = memo { getSubscriptionRenewalState(status) }

  UiText(subscriptionPlanText, style = TextStyleKeys.header3SemiBold)

  if (description != null) {
    Spacer(modifier = Modifier.height(4.dp))

    UiText(description, style = TextStyleKeys.defaultMultiline)
  }

  if (renewalStateAndQuotaDescription != null) {
    Spacer(modifier = Modifier.height(4.dp))

    UiText(renewalStateAndQuotaDescription, color = theme[ThemeKeys.textSecondary], style = TextStyleKeys.medium)
  }
}

/**
 * The when has no else, so a new Authenticated subtype fails to compile here until it is handled.
 * includeQuota reaches only the Pro and Trial formatters, and Enterprise output never includes it.
 * TrialRequested, WaitingForToken and NoLicense yield null, meaning no renewal text.
 */
fun getSubscriptionRenewalState(status: AiCloudAuthenticationStatus.Authenticated, includeQuota: Boolean = true): String? {
  val subscriptionRenewalState = when (status) {
    is AiCloudAuthenticationStatus.Authenticated.Enterprise -> getSubscriptionRenewalStateForEnterprise(status)
    is AiCloudAuthenticationStatus.Authenticated.Pro -> getSubscriptionRenewalStateForPro(status, includeQuota = includeQuota)
    is AiCloudAuthenticationStatus.Authenticated.Trial -> getSubscriptionRenewalStateForTrial(status, includeQuota = includeQuota)
    is AiCloudAuthenticationStatus.Authenticated.TrialRequested -> null
    AiCloudAuthenticationStatus.Authenticated.WaitingForToken -> null
    AiCloudAuthenticationStatus.Authenticated.NoLicense -> null
  }
  return subscriptionRenewalState
}

@Composable
internal fun ElnoviaContext.aiRightPanelView(status: AiCloudAuthenticationStatus) {
  // Composition locals must be read in the composable scope. They are read here so that click
  // lambdas, which run outside composition, can capture them.
  val windowManager = localWindowManager.current
  val pluginScope = localPluginScope.current
  val windowEntity = localWindowEntity.current

  when {

    // Must precede the general Trial branch because WaitingForConsent is a Trial subtype. Swapping
    // the order would show the upgrade button instead of the spinner.
    status is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent -> {
      ProgressSpinner(
        color = theme[AiThemeKeys.aiIconText],
      )
    }

    status is AiCloudAuthenticationStatus.Authenticated.Trial -> {
      Button(
        text = "Upgrade...",
        style = aiButtonStyle()
      ) {
        pluginScope.saga {
        }
      }
    }

    status is AiCloudAuthenticationStatus.Authenticated.Pro -> {
      // Pro subscribers, including expired or out-of-credit ones, get a link to the account
      // licence page opened in the system browser via the window manager.
      val subscriptionLicenseManagementUrl = "https://account.acme.example/licenses"

      aiLink(
        "Manage",
        prominent = true,
        onClick = { windowManager.openUrl(subscriptionLicenseManagementUrl) },
      )
    }

    status is AiCloudAuthenticationStatus.Authenticated.Enterprise -> {
      // Nothing to do
    }

    else -> {
      // Reached by every remaining status: NoAuthentication, each AuthenticationError,
      // InternalError, TrialRequested, WaitingForToken and NoLicense.
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Button(
          text = "Try For Free",
          style = aiButtonStyle()
        ) {
        }

        // States other than NoAuthentication show no hint under the button.
        when (status) {
          AiCloudAuthenticationStatus.NoAuthentication -> {
            Spacer(modifier = Modifier.height(6.dp))
            UiText(
              text = "Login is required",
              color = theme[ThemeKeys.textSecondary],
              style = TextStyleKeys.small
            )
          }
          else -> {}
        }
      }
    }
  }
}

/**
 * Uses the error's message as banner text. When the error carries a fix, it renders one link
 * labelled with that fix's text as the banner action.
 */
private fun AiAuthenticationError.toErrorBanner(pluginScope: PluginScope): ErrorBannerData {
  return ErrorBannerData(
    text = message,
    actionsRenderer = {
      fix?.let { troubleshooting ->
        Link(
          text = troubleshooting.text,
          onClick = {
          }
        )
      }
    }
  )
}

/**
 * Plain-text banner for states whose message is built here rather than from an
 * AiAuthenticationError. Actions are left at ErrorBannerData's default.
 */
private fun String.toErrorBanner(): ErrorBannerData {
  return ErrorBannerData(
    text = this,
  )
}

@Composable
internal fun ElnoviaContext.getErrorBannerData(status: AiCloudAuthenticationStatus): ErrorBannerData? {
  val pluginScope = localPluginScope.current

  // Exhaustive over every status so each new state forces a decision about showing a banner.
  // Error-bearing states delegate to toError, which may return null, so even a listed error state
  // can end up with no banner.
  return when (status) {
    is AiCloudAuthenticationStatus.Authenticated.Enterprise.Prohibited -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> {
      "Your AI Assistant trial has expired".toErrorBanner()
    }

    is AiCloudAuthenticationStatus.Authenticated.Enterprise.Active -> null

    is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> null

    is AiCloudAuthenticationStatus.Authenticated.Trial.Active -> null

    is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent -> null

    AiCloudAuthenticationStatus.Authenticated.WaitingForToken -> null

    AiCloudAuthenticationStatus.Authenticated.NoLicense -> null

    AiCloudAuthenticationStatus.AuthenticationError.FailedToLogIn -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    AiCloudAuthenticationStatus.AuthenticationError.TerritoryLimitation -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    AiCloudAuthenticationStatus.AuthenticationError.Banned -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    AiCloudAuthenticationStatus.AuthenticationError.TooManyRequests -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    AiCloudAuthenticationStatus.AuthenticationError.TrialNotAvailable -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    AiCloudAuthenticationStatus.AuthenticationError.AiServiceUnavailable -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    AiCloudAuthenticationStatus.InternalError -> {
      status.toError()?.toErrorBanner(pluginScope)
    }

    // Not being logged in is handled by the right panel's hint under the button rather than by a
    // banner.
    AiCloudAuthenticationStatus.NoAuthentication -> null

    is AiCloudAuthenticationStatus.Authenticated.TrialRequested -> null
  }
}

@Composable
internal fun ElnoviaContext.aiErrorBanner(errorBannerData: ErrorBannerData) {
  // The full-width row lets the banner stretch across the right column.
  Row(
    modifier = Modifier.fillMaxWidth(),
  ) {
    InlineBanner(
      text = errorBannerData.text,
      iconKey = IconKeys.error,
      actions = errorBannerData.actionsRenderer
    )
  }
  // Separates the banner from the right-panel control that the caller renders next in the same
  // Column.
  Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Whether the account is settled: signed in with its licence state known. While the token is still awaited the user is
 * signed in but nothing about the licence is known yet, so the introductory view stays.
 */
private val AiCloudAuthenticationStatus.Authenticated.isAuthenticated: Boolean
  get() = this != AiCloudAuthenticationStatus.Authenticated.WaitingForToken

/*
 * Renders the AI Assistant panels shown when chat cannot be used, picking one screen from the
 * current AI cloud authentication status. ChatLoggedOutState is the entry point and hands off to
 * one screen composable per status. Every screen is built from AiScreen plus either
 * aiScreenIconWithContent or the AccessErrorScreen wrappers. Buttons start suspending work through
 * suspendingHandler or coroutines launched in LocalPluginScope: logging in or out, starting a
 * trial, agreeing to terms, refreshing licenses and updating quota. Enabled and loading flags are
 * read at composition time from shared state: the JBA authentication status and whether a
 * GrazieCloudLoginProgressEntity exists.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.State
import androidx.compose.runtime.current
import androidx.compose.runtime.noriaCollectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity

import fleet.ai.cloud.common.UrlTiedGrazieToken
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.isAiTrialRequestInProgress
import fleet.ai.frontend.api.cloud.AiTrialRequestState
import fleet.ai.frontend.api.cloud.AuthUserStateEntity
import fleet.ai.frontend.api.cloud.ConsentResult
import fleet.ai.frontend.api.cloud.GrazieCloudLoginProgressEntity
import fleet.ai.frontend.api.cloud.GrazieCloudQuotaStateEntity
import fleet.ai.frontend.api.cloud.GrazieCloudUserStateEntity
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.JbaUser
import fleet.authentication.jbaAuthenticationStatus
import fleet.authentication.refreshLicenses
import fleet.common.license.TrialRejectionReason
import fleet.common.region.regionSettings
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.ai.aiLargeSecondaryButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import fleet.frontend.LocalPluginScope
import fleet.kernel.withEntities
import fleet.kernel.saga
import fleet.kernel.alterEntitiesForFleetInternalMod
import fleet.kernel.noEntities

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

import elnovia.ElnoviaContext
import elnovia.ui.components.AiLink
import elnovia.ui.core.testData
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.suspendingHandler
import elnovia.ui.core.VisibilityGroup
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.util.logging.logger

@Composable
fun ElnoviaContext.ChatLoggedOutState(focusRequester: FocusRequester) {
  // Several statuses share a screen. NoLicense and WaitingForToken both ask for a license, both
  // Expired variants show the license-required screen, and Banned, FailedToLogIn and InternalError
  // all show the login-failed screen.
  when (val status = obtainAiCloudAuthenticationStatus()) {
    is AiCloudAuthenticationStatus.Authenticated.NoLicense -> {
      ChooseLicense(focusRequester)
    }
    is AiCloudAuthenticationStatus.Authenticated.TrialRequested -> {
      TrialRequested(status.state)
    }
    is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> {
      TrialOrLicenseEnded(focusRequester)
    }
    is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> {
      ProVolumeExceeded(status.token)
    }
    is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> {
      TrialOrLicenseEnded(focusRequester)
    }
    is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> {
      TrialVolumeExceeded(focusRequester)
    }
    is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent -> {
      TermsOfService()
    }
    is AiCloudAuthenticationStatus.Authenticated.Enterprise.Prohibited -> {
      EnterpriseProhibited()
    }
    is AiCloudAuthenticationStatus.Authenticated.WaitingForToken -> {
      ChooseLicense(focusRequester)
    }
    is AiCloudAuthenticationStatus.AuthenticationError.Banned -> {
      FailedToLogIn(focusRequester)
    }
    is AiCloudAuthenticationStatus.AuthenticationError.FailedToLogIn -> {
      FailedToLogIn(focusRequester)
    }
    is AiCloudAuthenticationStatus.AuthenticationError.TerritoryLimitation -> {
      TerritoryLimitation()
    }
    is AiCloudAuthenticationStatus.AuthenticationError.TooManyRequests -> {
      TooManyRequests(focusRequester)
    }
    is AiCloudAuthenticationStatus.AuthenticationError.TrialNotAvailable -> {
      TrialNotAvailable(focusRequester)
    }
    // InternalError is matched by equality rather than by type, so it is a single object, not a
    // class with state.
    AiCloudAuthenticationStatus.InternalError -> {
        FailedToLogIn(focusRequester)
    }
    else -> {
      // Any status not matched by a branch above falls back to the generic logged-out screen.
      AssistantLoggedOutScreen()
    }
  }
}

/**
 * Adds eight promo cards to the caller's Column as four rows of two. The rows are separated by
 * 12dp, with 24dp of space above the first row and below the closing link.
 */
@Composable
internal fun ColumnScope.featuresPromo() {
  Spacer(Modifier.height(24.dp))
  Row(verticalAlignment = Alignment.CenterVertically) {
    AiFeaturePromo(
      "Feature-Rich AI Chat",
      "Customize prompts and build your own library.",
    )
    Spacer(Modifier.width(8.dp))
    AiFeaturePromo(
      "Smart Conversations",
      "Learn about your projects, and run shell commands.",
    )
  }
  Spacer(Modifier.height(12.dp))
  Row(verticalAlignment = Alignment.CenterVertically) {
    AiFeaturePromo(
      "Code Reviews",
      "Select code and get feedback from specific dimensions.",
    )
    Spacer(Modifier.width(8.dp))
    AiFeaturePromo(
      "Intelligent Completion",
      "Predict your next actions and streamline your workflow.",
    )
  }
  Spacer(Modifier.height(12.dp))
  Row(verticalAlignment = Alignment.CenterVertically) {

    AiFeaturePromo(
      "Code Generation",
      "Write code using natural language and quickly fill your files.",
    )
    Spacer(Modifier.width(8.dp))
    AiFeaturePromo(
      "Commit Message Generation",
      "Review diffs and get suggestions for commit messages.",
    )
  }
  Spacer(Modifier.height(12.dp))
  Row(verticalAlignment = Alignment.CenterVertically) {
    AiFeaturePromo(
      "Code Explanation",
      "Select code and get explanations in plain English.",
    )
    Spacer(Modifier.width(8.dp))
    AiFeaturePromo(
      "Unit Tests",
      "Select code and get ready-to-run unit tests automatically.",
    )
  }
  Spacer(Modifier.height(12.dp))
  // Opens the same plan selection dialog as the "Get Acme AI Pro…" buttons.
  AiLink("See all features and pricing", onClick = {
    PlanSelectionDialog.show()
  })
  Spacer(Modifier.height(24.dp))
}

/**
 * The login button is blocked while either a JBA login or a cloud login is running. The Pro button
 * is blocked only by a cloud login. Refresh re-fetches licenses without logging in again.
 */
@Composable
private fun ElnoviaContext.ChooseLicense(focusRequester: FocusRequester) {
  AiScreen {
    AiMainContentColumn {
      aiScreenIconWithContent(
        { InfoScreenIcon() },
        "Acme AI Login Required",
        buildThemedAnnotatedString {
          text("Make sure you have an Acme AI license and log in to your Acme Account to use AI Assistant.")
        },
      ) {
        val isLoginInProgress = isLoginInProgress()
        // These markers let UI tests detect that the login screen appeared.
        testData(AiAuthTestKeys.logInScreenAppeared, Unit)
        testData(VisibilityGroup, false)
        JbaLogInButton(isLoginInProgress)
        Spacer(Modifier.height(8.dp))
        // Only a running cloud login disables this button; a JBA login alone leaves it enabled.
        val isEnabled = !isCloudLoginInProgress()
        Button(text = "Get Acme AI Pro…", style = aiLargeSecondaryButtonStyle(), modifier = Modifier.focusRequester(focusRequester), enabled = isEnabled, onClick = {
          PlanSelectionDialog.show()
        })
        Spacer(Modifier.height(8.dp))
        // refreshAiLicense does nothing unless the user is already authenticated with JBA, so this
        // link has no effect before login.
        aiLink("Refresh", onClick = {
          suspendingHandler {
            refreshAiLicense()
          }
        })
      }
    }
  }
}

/**
 * Turns the outcome of a trial request into a screen: rejection, request error, or an agreement
 * still to sign.
 */
@Composable
private fun ElnoviaContext.TrialRequested(state: AiTrialRequestState) {
  when (state) {
    is AiTrialRequestState.Rejected -> TrialRejected(state)
    is AiTrialRequestState.Error -> TrialRequestError(state.user)
    is AiTrialRequestState.UnsignedAgreement -> TrialAgreement(state)
  }
}

/**
 * Reads the selected-region flow from the regionSettings in the plugin scope's coroutine context.
 * It reads a composition local and nothing else, so it is marked ReadOnlyComposable. Callers
 * collect the flow to get recomposition when the region changes.
 */
@Composable
@ReadOnlyComposable
internal fun currentRegionId(): StateFlow<String> {
  return current(LocalPluginScope).coroutineContext.regionSettings.selectedRegionId
}

/**
 * The region in the unsigned-agreement state drives both the retry button and the terms link. This
 * keeps the trial request and the shown terms tied to the same region.
 */
@Composable
private fun ElnoviaContext.TrialAgreement(state: AiTrialRequestState.UnsignedAgreement) {
  AiScreen {
    AiMainContentColumn {
      aiScreenIconWithContent(
        { InfoScreenIcon() },
        "Start Using Acme AI",
        buildThemedAnnotatedString {
          text("Get access to AI Assistant and other products with the AI Pro subscription included in your All Products Pack subscription.")
        },
      ) {
        VerifyCardButton(state.user, state.region)
        aiLinkThemedMedium("Log out and choose a different Acme account…") {
          suspendingHandler {
            // Waits for the authentication status object before calling logout on it, so a click
            // made during startup still logs out once the status is ready.
            JbaAuthenticationStatus.awaitInitialized().logout()
          }
        }
        Spacer(Modifier.height(8.dp))
        AiProAgreementNoticeText(state.region)
      }
    }
  }
}

/**
 * The Terms of Service URL is looked up per region through TERMS_OF_SERVICE_URL_MAPPING. The
 * acceptable-use URL is the same for every region.
 */
@Composable
internal fun ElnoviaContext.AiProAgreementNoticeText(region: Region) {
  UiText(
    buildThemedAnnotatedString {
      text("By clicking Agree, you confirm that you have read and agree with the ")
      aiLink(
        title = "Acme AI Terms of Service",
        annotation = LinkAnnotation.Url(
          url = AiUrls.TERMS_OF_SERVICE_URL_MAPPING(region),
        ),
      )
      text(" and the ")
      aiLink(
        title = "Acme AI Acceptable Use Policy",
        annotation = LinkAnnotation.Url(
          url = "https://legal.acme.example/docs/terms/ai/acceptable-use/",
        ),
      )
    },
    key = TextStyleKeys.defaultMultiline,
    paragraphStyle = NoriaParagraphStyle.multiline,
  )
}

/**
 * Only PaymentProofRequired gets its own flow, which asks the user to link a card. Every other
 * reason shows the generic screen with the reason's message.
 */
@Composable
private fun ElnoviaContext.TrialRejected(state: AiTrialRequestState.Rejected) {
  when (state.reason) {
    TrialRejectionReason.PaymentProofRequired -> {
      CardVerificationRequired(state.user)
    }
    else -> {
      GenericTrialRejection(state.user, state.reason)
    }
  }
}

@Composable
private fun ElnoviaContext.GenericTrialRejection(user: JbaUser, reason: TrialRejectionReason) {
  AiScreen {
    AiMainContentColumn {
      aiScreenIconWithContent(
        { InfoScreenIcon() },
        "Trial request was rejected",
        buildThemedAnnotatedString {
          text("Acme AI is not available. Log out and choose a different Acme account to request a Trial.\n\n")
          // The rejection message from the reason is appended after two line breaks, as a separate
          // paragraph below the fixed text.
          text(reason.message)
        },
      ) {
        aiLinkThemedMedium("Log out and choose a different Acme account…") {
          suspendingHandler {
            JbaAuthenticationStatus.awaitInitialized().logout()
          }
        }
      }
    }
  }
}

/**
 * Unlike TrialAgreement, the region here comes from the current regionSettings at composition
 * time, not from the rejection state. Retrying the trial then uses whatever region is selected
 * now.
 */
@Composable
private fun ElnoviaContext.CardVerificationRequired(user: JbaUser) {
  AiScreen {
    AiMainContentColumn {
      aiScreenIconWithContent(
        { InfoScreenIcon() },
        "Add a Payment Method",
        buildThemedAnnotatedString {
          text("As a part of a regional restriction, this order requires a linked payment method")
        },
      ) {
        UiText(
          "You must add a payment method to enable the Place Order button. Note that you will not be charged.",
          modifier = Modifier.align(Alignment.Start, Alignment.CrossAlignment.Center),
          style = TextStyleKeys.default,
          color = theme[ThemeKeys.textPrimary],
        )
        Spacer(Modifier.height(12.dp))
        VerifyCardButton(user, current(regionSettings).selectedRegion)
        aiLinkThemedMedium("Log out and choose a different Acme account…") {
          suspendingHandler {
            JbaAuthenticationStatus.awaitInitialized().logout()
          }
        }
      }
    }
  }
}

/**
 * Back logs out in a coroutine launched in the plugin scope rather than the composition, so the
 * logout keeps running after this screen leaves.
 */
@Composable
private fun ElnoviaContext.TrialRequestError(user: JbaUser) {
  AccessErrorScreen("Trial request failed", "Trial request failed.") {
    val pluginScope = current(LocalPluginScope)
    Button(
      text = "Back",
      style = aiLargeSecondaryButtonStyle(),
      onClick = { pluginScope.launch { JbaAuthenticationStatus.awaitInitialized().logout() } }
    )
  }
}

/**
 * Card verification works by requesting the trial again. Only the button labels differ from
 * StartTrialButton.
 */
@Composable
internal fun ElnoviaContext.VerifyCardButton(user: JbaUser, region: Region) {
  StartTrialButton(user, region, text = "I've Linked My Card", loadingText = "Verifying Card…")
}

/**
 * While isAiTrialRequestInProgress reports true for this user, the button is disabled and shows
 * loadingText. The click launches onStartTrialClick in the plugin scope, so the request outlives
 * the screen that started it.
 */
@Composable
internal fun ElnoviaContext.StartTrialButton(
  user: JbaUser,
  region: Region,
  text: String = "Start Trial",
  loadingText: String = "Starting Trial…",
) {
  val isTrialRequestInProgress = isAiTrialRequestInProgress(user)
  val pluginScope = current(LocalPluginScope)
  Button(
    text = text,
    style = aiLargeButtonStyle(),
    enabled = isTrialRequestInProgress.not(),
    loading = isTrialRequestInProgress,
    loadingText = loadingText,
    onClick = {
      pluginScope.launch {
        aiFrontendApi().onStartTrialClick(user, region)
      }
    },
  )
}

@Composable
private fun ElnoviaContext.TermsOfService() {
  // Collecting the region id as state recomposes this screen when the user switches region, which
  // updates the terms link.
  val regionId: State<String> = currentRegionId().noriaCollectAsState()

  // Keyed on the id, so Regions.fromExternalId runs again only when the id changes, not on every
  // recomposition.
  val region = remember(regionId.value) {
    Regions.fromExternalId(regionId.value)
  }

  val entity = AuthUserStateEntity.singleOrNull()
  // A Waiting consent counts as in progress. With no AuthUserStateEntity, inProgress is false and
  // Agree is clickable.
  val inProgress = entity?.consent == ConsentResult.Waiting
  AiScreen {
    AiMainContentColumn {
      aiScreenIconWithContent(
        { InfoScreenIcon() },
        "By clicking Agree, you confirm that you have read and agree with the:",
        buildThemedAnnotatedString {
          aiLink(
            title = "Acme AI Terms of Service",
            external = false,
            annotation = LinkAnnotation.Url(
              url = AiUrls.TERMS_OF_SERVICE_URL_MAPPING(region),
            ),
          )
          newLine()
          aiLink(
            title = "Responsible Use of AI-Powered Features",
            external = false,
            annotation = LinkAnnotation.Url(
              url = "https://legal.acme.example/ai-assistant/",
            ),
          )
          newLine()
        },
      ) {
        // Agree is blocked during a JBA login as well as a pending consent. Its spinner, however,
        // shows only for the consent.
        fun isActionInProgress(): Boolean {
          return isJbaLoginInProgress() || inProgress
        }

        JetBrainsAIConsentButton(
          "Agree",
          isEnabled = isActionInProgress().not(),
          isLoading = inProgress,
          onClick = suspendingHandler {
            // The entity is read again at click time, because the one read during composition may
            // be stale by then.
            val userEntity = AuthUserStateEntity.singleOrNull()
            logger<AiFrontendApi>().info { "Consent: Going to agree" }
            // With no user entity, noEntities() is passed in place of a real entity set.
            alterEntitiesForFleetInternalMod(userEntity ?: noEntities()) {
              disconnect(userEntity)
            }
            // Without a terms id, no backend call is made and a locally built BackendError takes
            // the place of the result. In both cases the outcome is only logged.
            val tosId = userEntity?.termsOfServiceId
            val error = if (tosId != null) {
              agreeToTermsOfService(tosId)
            } else {
              BackendError(Throwable("No terms of service id"))
            }
            logger<AiFrontendApi>().info { "Consent: Agree is finished, state: ${error}" }
          },
        )
        aiLinkThemedMedium(
          title = "Log Out",
          onClick = suspendingHandler {
            JbaAuthenticationStatus.awaitInitialized().logout()
          },
        )
      }
    }
  }
}

/**
 * Reached for both an expired Pro license and an expired trial. It offers a purchase plus a
 * license re-check.
 */
@Composable
private fun ElnoviaContext.TrialOrLicenseEnded(focusRequester: FocusRequester) {
  AccessErrorScreen(
    title = "License Required",
    description = "You need a license to continue using AI Assistant",
    context = {
      Button(
        text = "Get Acme AI Pro…",
        style = aiLargeButtonStyle(),
        modifier = Modifier.focusRequester(focusRequester),
        onClick = { PlanSelectionDialog.show() },
      )

      Spacer(Modifier.height(8.dp))

      checkLicenseLink()
    }
  )
}

/**
 * The empty content lambda leaves this screen with no action buttons.
 */
@Composable
private fun ElnoviaContext.TerritoryLimitation() {
  AccessErrorScreen(
    title = "AI Assistant Is Not Available",
    description = "AI Assistant is not available in your region due to export control regulations",
  ) {}
}

/**
 * No actions are offered; the screen only states that the organization blocks AI.
 */
@Composable
private fun ElnoviaContext.EnterpriseProhibited() {
  AccessErrorScreen(
    title = "AI Assistant Is Not Available",
    description = "Acme AI is prohibited by your organization",
  ) {}
}

/**
 * Retrying login reuses the shared login button. The support button is disabled only while a cloud
 * login is running.
 */
@Composable
private fun ElnoviaContext.FailedToLogIn(focusRequester: FocusRequester) {
  AccessErrorScreen(
    title = "Login Failed",
    description = "Try to log in again",
  ) {
    JbaLogInButton(isLoginInProgress())
    Spacer(Modifier.height(8.dp))

    val isCancelEnabled = !isCloudLoginInProgress()
    Button(text = "Contact Support…",
           style = aiLargeSecondaryButtonStyle(),
           modifier = Modifier.focusRequester(focusRequester),
           onClick = { contactSupport(reason = "Login Failed") },
           enabled = isCancelEnabled)
  }
}

@Composable
private fun ElnoviaContext.TrialNotAvailable(focusRequester: FocusRequester) {
  AccessErrorScreen(
    title = "Trial is not available",
    description = "Unfortunately, trial is currently unavailable",
  ) {
    // A running cloud login disables both buttons on this screen.
    val isCancelEnabled = !isCloudLoginInProgress()
    Button(text = "Request Trial Again",
           style = aiLargeButtonStyle(),
           onClick = { aiFrontendApi().onRequestTrialClick() },
           enabled = isCancelEnabled)

    Spacer(Modifier.height(8.dp))

    Button(
      text = "Get Acme AI Pro…",
      modifier = Modifier.focusRequester(focusRequester),
      style = aiButtonStyle().copy(decorations = largeButtonStyle().decorations),
      onClick = { PlanSelectionDialog.show() },
      enabled = isCancelEnabled,
    )

    Spacer(Modifier.height(8.dp))
    checkLicenseLink()
  }
}

@Composable
private fun ElnoviaContext.TooManyRequests(focusRequester: FocusRequester) {
  AccessErrorScreen(
    title = "AI Requests Exceeded",
    description = "You have used up the maximum amount of AI Assistant requests. Try again in 1 hour.",
  ) {
    // The loading flag is simply the inverse of enabled. The button therefore spins exactly while
    // a cloud login entity exists.
    val isRefreshEnabled = !isCloudLoginInProgress()
    Button(
      text = "Refresh",
      style = aiLargeButtonStyle(),
      enabled = isRefreshEnabled,
      loading = isRefreshEnabled.not(),
      loadingText = "Refreshing…",
      modifier = Modifier.focusRequester(focusRequester),
      onClick = { suspendingHandler { refreshAiLicense() } },
    )
  }
}

@Composable
private fun ElnoviaContext.TrialVolumeExceeded(focusRequester: FocusRequester) {
  AccessErrorScreen(
    title = "Volume Exceeded",
    description = "You have used up the maximum amount of AI Assistant requests. Purchase a license to continue using AI Assistant.",
  ) {
    Button(
      text = "Get Acme AI Pro…",
      style = aiLargeButtonStyle(),
      modifier = Modifier.focusRequester(focusRequester),
      onClick = { PlanSelectionDialog.show() },
    )
  }
}

/**
 * The day count is remembered without keys, so it is computed once when the screen enters
 * composition. The Refresh button requests a quota update for the token that ran out.
 */
@Composable
private fun ElnoviaContext.ProVolumeExceeded(token: UrlTiedGrazieToken) {
  val daysBeforeVolumeRefresh = remember {
    calculateDaysBeforeVolumeRefresh()
  }
  AccessErrorScreen(
    title = "Monthly Volume Exceeded",
    description = buildThemedAnnotatedString {
      // Chooses between singular and plural: 1 gives "1 day", 3 gives "3 days".
      val days = if (daysBeforeVolumeRefresh == 1) {
        "1 day"
      } else {
        "$daysBeforeVolumeRefresh days"
      }
      text("It will be restored in $days. If you need to allocate some extra volume, please ")
      aiLink("contact our support team", annotation = LinkAnnotation.Url("https://support.acme.example/hc/en-us/requests/new?ticket_form_id=1000000000000"))
      text(".")
    }
  ) {
    val pluginScope = current(LocalPluginScope)
    Button(
      text = "Refresh",
      style = aiLargeButtonStyle(),
      onClick = { pluginScope.launch { requestQuotaUpdate(token) } },
    )
  }
}

// Days left until the first day of the next month, at least one.
private fun calculateDaysBeforeVolumeRefresh(): Int {
  // Uses the system default time zone, so the count follows the local calendar day.
  val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
  // Starts from the first of the current month before adding one month, which avoids any day
  // clamping on short months. On day 20 of a 30-day month this gives the next month's first day,
  // 11 days away.
  val nextMonthStart = LocalDate(today.year, today.month, 1).plus(1, DateTimeUnit.MONTH)
  return today.daysUntil(nextMonthStart).coerceAtLeast(1)
}

/**
 * Re-checks licenses by starting refreshAiLicense through saga on the plugin scope.
 */
@Composable
internal fun ElnoviaContext.checkLicenseLink() {
  val pluginScope = current(LocalPluginScope)
  aiLink(
    text = "Check license",
    onClick = {
      pluginScope.saga {
        refreshAiLicense()
      }
    },
  )
}

/**
 * Does nothing unless the JBA status is Authenticated. Otherwise it asks that user's licenses to
 * refresh.
 */
suspend fun refreshAiLicense() {
  (jbaAuthenticationStatus() as? JbaAuthenticationStatus.Authenticated)?.user?.refreshLicenses(true)
}

/**
 * Same layout as AccessErrorScreen but with the AI icon instead of the warning icon. The content
 * sits directly in AiScreen with no fixed-width column.
 */
@Composable
private fun ElnoviaContext.infoScreen(
  title: String,
  description: String,
  context: @Composable ElnoviaContext.() -> Unit,
) {
  AiScreen {
  aiScreenIconWithContent({
                            AiIcon({ AiResources.aiIconPath },
                                   Modifier.align(Alignment.CenterHorizontally, Alignment.CrossAlignment.Center))
                          },
                          title,
                          buildThemedAnnotatedString {
                            text(description)
                          },
                          context)
  }
}

/**
 * Convenience overload that wraps a plain description into a themed annotated string.
 */
@Composable
private fun ElnoviaContext.AccessErrorScreen(
  title: String,
  description: String,
  context: @Composable ElnoviaContext.() -> Unit,
) {
  AccessErrorScreen(title, buildThemedAnnotatedString {
    text(description)
  }, context)
}

/**
 * Shows a centered warning icon, the title and the description, then the caller's content. It is
 * not wrapped in AiMainContentColumn, so its width is not fixed at 268dp.
 */
@Composable
private fun ElnoviaContext.AccessErrorScreen(
  title: String,
  description: AnnotatedString,
  context: @Composable ElnoviaContext.() -> Unit,
) {
  AiScreen {
  aiScreenIconWithContent({
                            AiIcon({
                                     AiResources.warnThemedIconPath
                                   },
                                   Modifier.align(Alignment.CenterHorizontally, Alignment.CrossAlignment.Center))
                          },
                          title,
                          description,
                          context)
  }
}

/**
 * Fills the available space, centers its content, and gives the caller a Column with 16dp padding
 * to build into.
 */
@Composable
internal fun ElnoviaContext.AiScreen(builder: @Composable ColumnScope.() -> Unit) {
  Box(Modifier.fillMaxSize(), Alignment.Center) {
    Column(Modifier.padding(16.dp)) {
      builder.invoke(this)
    }
  }
}

/**
 * Fixes the content column at 268dp, so texts and buttons wrap to that width.
 */
@Composable
internal fun ElnoviaContext.AiMainContentColumn(builder: @Composable ColumnScope.() -> Unit) {
  Column(Modifier.width(268.dp)) {
    builder.invoke(this)
  }
}

@Composable
fun ElnoviaContext.aiLink(
  text: String,
  external: Boolean = false,
  singleLine: Boolean = false,
  icon: Boolean = false,
  prominent: Boolean = false,
  onClick: HandlerScope.() -> Unit,
) {
  // Only the text, external and onClick arguments are forwarded. The link always uses the medium
  // text style.
  AiLink(text, TextStyleKeys.medium, external, onClick = onClick)
}

/** A link inside a text, that opens [annotation]. */
internal fun ThemedAnnotatedStringBuilder.aiLink(title: String, external: Boolean = false, annotation: LinkAnnotation) {
  link(title, annotation)
}

@Composable
internal fun ElnoviaContext.aiLinkThemedMedium(title: String, onClick: HandlerScope.() -> Unit) {
  AiLink(title, TextStyleKeys.medium, onClick = onClick)
}

/**
 * While a login runs, the button is disabled and shows "Logging In…". The test marker lets UI
 * tests detect it. The click starts login through the frontend API.
 */
@Composable
internal fun ElnoviaContext.JbaLogInButton(isLoginInProgress: Boolean) {
  val isCancelEnabled = !isLoginInProgress
  Button(text = "Log In to Acme Account…",
         style = aiLargeButtonStyle(),
         modifier = Modifier.testData(AiAuthTestKeys.logInButtonAppeared, Unit),
         enabled = isCancelEnabled,
         loading = isLoginInProgress,
         loadingText = "Logging In…",
         onClick = {
           aiFrontendApi().logIn()
         })
}

/**
 * Cancels every progress of a running JBA login, then every progress of a cloud login, if one
 * exists. Each part is skipped when its provider is absent, so calling it with nothing in progress
 * is a no-op.
 */
internal suspend fun cancelLoginProcess() {
  jbaAuthenticationStatus().let { status ->
    val jbaProgressProvider = (status as? JbaAuthenticationStatus.LogInInProgress)?.progressProvider

    jbaProgressProvider?.progresses?.forEach {
      jbaProgressProvider.cancelProgress(it.id)
    }
  }

  GrazieCloudLoginProgressEntity.singleOrNull()?.progressProvider?.let { provider ->
    provider.progresses?.forEach { progress ->
      provider.cancelProgress(progress.id)
    }
  }
}

internal suspend fun requestQuotaUpdate(
  token: UrlTiedGrazieToken) {
  // Looks up the user state entity whose token matches. With no match, no update is requested.
  val user = entity(GrazieCloudUserStateEntity.token, token)

  if (user == null) {
    return
  }

  withEntities(user) {
    // singleOrNull gives null when no quota state, or more than one, belongs to this user. In both
    // cases the update is skipped.
    val quotaState = GrazieCloudQuotaStateEntity.all()
      .filter { it.userState == user }
      .singleOrNull()

    if (quotaState == null) {
      return@withEntities
    }

    withEntities(quotaState) {
      aiFrontendApi().updateQuotaState(quotaState)
    }
  }
}

/**
 * True while either a JBA login or a cloud login is running.
 */
internal fun isLoginInProgress(): Boolean {
  return isJbaLoginInProgress() || isCloudLoginInProgress()
}

/**
 * A cloud login counts as running exactly while a GrazieCloudLoginProgressEntity exists.
 */
private fun isCloudLoginInProgress(): Boolean =
  GrazieCloudLoginProgressEntity.singleOrNull() != null

private fun isJbaLoginInProgress(): Boolean {
  // A JBA login counts as running only while the status is LogInInProgress.
  return jbaAuthenticationStatus() is JbaAuthenticationStatus.LogInInProgress
}

/*
 * Renders the AI license plaque shown for the current cloud authentication status, plus helpers
 * that turn a quota into display strings. aiLicensePlaqueRenderer reads the status and dispatches
 * to one plaque per status family, and each plaque draws inside the shared plaque container. The
 * Pro and Trial plaques call quota(), which reads the status again and resolves the quota through
 * two entity lookups keyed by the status token. A debug setting can then rewrite the quota to
 * simulate an expired or exhausted license.
 */
package fleet.ai.frontend.auth

import ai.grazie.quota.Quota
import ai.grazie.utils.mpp.money.Credit
import ai.grazie.utils.mpp.money.asDouble
import ai.grazie.utils.mpp.money.isZero
import ai.grazie.utils.mpp.time.Timestamp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.GrazieCloudQuotaStateEntity
import fleet.ai.frontend.api.cloud.GrazieCloudUserStateEntity
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.authentication.LicensePlaque
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys.defaultMultiline
import fleet.compose.theme.keys.TextStyleKeys.small
import fleet.compose.theme.keys.ThemeKeys.backgroundSecondary
import fleet.compose.theme.keys.ThemeKeys.textDangerous
import fleet.compose.theme.keys.ThemeKeys.textSecondary
import fleet.compose.theme.text.NoriaParagraphStyle.Companion.multiline
import fleet.frontend.settings.queryFrontendSettings
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.remember
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.Initiator
import elnovia.ui.core.actionContextCollector
import elnovia.ui.events.HandlerScope
import kotlin.math.roundToInt

/**
 * Formats the quota end as the capitalised month name, day and year in the system time zone. It
 * throws IllegalArgumentException when until is null, so callers must only pass quotas that carry
 * an end.
 */
fun quotaUntil(quota: Quota): String =
  Instant.fromEpochMilliseconds(requireNotNull(quota.until) { "ai.grazie.quota.Quota.until can't be null in AI Light and AI Pro" }.millis)
    .toLocalDateTime(TimeZone.currentSystemDefault())
    .run { "${month.name.lowercase().replaceFirstChar { it.uppercase() }} $dayOfMonth, $year" }

/**
 * Whole days are truncated toward zero: 1 day 23 hours gives "1 day" and 5 hours gives "0 days". A
 * past end gives a negative count, and a null until gives an empty string.
 */
fun quotaDaysLeftString(quota: Quota): String =
  quota.until?.let { Instant.fromEpochMilliseconds(it.millis) }?.let { (it - Clock.System.now()).inWholeDays.let { days -> "$days day${if (days == 1L) "" else "s"}" } } ?: ""

/**
 * Same arithmetic as quotaDaysLeftString, but returns the raw count, or null when until is null.
 */
fun quotaDaysLeft(quota: Quota): Long? =
  quota.until?.let { Instant.fromEpochMilliseconds(it.millis) }?.let { (it - Clock.System.now()).inWholeDays }

/**
 * Reports the unused share as a rounded percentage. For example, current 30 of maximum 120 gives
 * 25, so the result is "75%". The zero check on maximum avoids dividing by zero, which is how a
 * mocked out-of-credits quota shows "0%".
 */
fun volumeLeft(quota: Quota): String =
  if (quota.maximum.amount.isZero()) "0%"
  else
    (100 - (quota.current.amount.asDouble() / quota.maximum.amount.asDouble() * 100).roundToInt())
      .toString() + "%"

/**
 * Shared container for every plaque: a rounded secondary-background column whose children are
 * stacked 8dp apart and aligned to the start.
 */
@Composable
private fun ElnoviaContext.plaque(content: @Composable ColumnScope.() -> Unit) = Column(
  modifier = Modifier
    .background(theme[backgroundSecondary], RoundedCornerShape(4.dp))
    .padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 10.dp),
  verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
  horizontalAlignment = Alignment.Start,
  content = content
)

/**
 * Statuses other than the four handled here render nothing.
 */
fun aiLicensePlaqueRenderer(): LicensePlaque = LicensePlaque {
  when (val status = obtainAiCloudAuthenticationStatus()) {
    is AiCloudAuthenticationStatus.Authenticated.Pro -> proLicensePlaque(status)
    is AiCloudAuthenticationStatus.Authenticated.Trial -> trialLicensePlaque(status)
    is AiCloudAuthenticationStatus.Authenticated.Enterprise -> enterpriseLicensePlaque(status)
    is AiCloudAuthenticationStatus.AuthenticationError -> errorLicensePlaque(status)
    else -> Unit
  }
}

@Composable
private fun ElnoviaContext.proLicensePlaque(status: AiCloudAuthenticationStatus.Authenticated.Pro) = plaque {
  val theme = LocalTheme.current
  UiText(buildThemedAnnotatedString {
    text("Acme AI Pro\n")
    // quota() re-reads the status and can return null, for example when no matching entity exists
    // yet. In that case only the title and the link line are shown.
    quota()?.let { quota ->
      val until = quotaUntil(quota)
      val products = status.productLicense
      text(
        text = when {
          // Auto-prolongation is checked first, so an Expired status with autoProlongated set
          // still reads as a renewal.
          products.autoProlongated -> "Subscription will be prolonged on $until\n"
          status is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> "Subscription has ended on $until\n"
          else -> "Subscription ends on $until\n"
        },
        style = small,
        color = theme[textSecondary]
      )
    }

    // Each Pro substate gets its own call to action. The Expired and OutOfCredits cases prefix it
    // with a warning in the dangerous colour.
    when (status) {
      is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> link(
        text = "Manage License…",
        linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses")
      )

      is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> {
        text("License has expired. ", color = theme[textDangerous])
        link(
          text = "Renew License…",
          linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses")
        )
      }

      is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> {
        text("No volume left. ", color = theme[textDangerous])
        link(
          text = "Contact Support…",
          linkAnnotation = LinkAnnotation.Url("https://go.acme.example/ai-assistant/limit-reached")
        )
      }
    }
  }, style = defaultMultiline, paragraphStyle = multiline)
}

@Composable
private fun ElnoviaContext.trialLicensePlaque(status: AiCloudAuthenticationStatus.Authenticated.Trial) = plaque {
  val theme = LocalTheme.current
  // Remembered so the same collector survives recomposition. It is attached to the text below so
  // the link click handler can build an action context from it.
  val clickableCollector = remember { ActionContextCollector() }
  UiText(
    modifier = Modifier.actionContextCollector(clickableCollector),
    text = buildThemedAnnotatedString {
      text("Acme AI Trial\n")
      // quota() yields a token only for the Active, OutOfCredits and Expired subtypes, so a status
      // such as WaitingForConsent falls through to the run branch below.
      quota()?.let { quota ->
        val until = quotaUntil(quota)
        // Feeds the "Trial ends in" line. For an expired trial this value goes unused, because
        // that branch prints the end date instead.
        val days = quotaDaysLeftString(quota)

        text(
          text = when {
            // Only Expired shows the date. Every other trial state, OutOfCredits included, shows
            // days and volume left.
            status is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> "Trial has ended on $until\n"
            else -> "Trial ends in $days, ${volumeLeft(quota)} of volume left\n"
          },
          style = small,
          color = theme[textSecondary],
        )

        when (status) {
          is AiCloudAuthenticationStatus.Authenticated.Trial.Active -> link(
            text = "Manage License…",
            linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"),
          )
          is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> {
            text("Trial has ended. ", color = theme[textDangerous])
            link(
              text = "Get Pro License…",
              linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"),
            )
          }
          is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> {
            text("No volume left. ", color = theme[textDangerous])
            link(
              text = "Get Pro License…",
              linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"),
            )
          }
          else -> Unit
        }
      } ?: run {
        when (status) {
          is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent -> {
            text("Agree with ")
            // A clickable annotation rather than a URL. Clicking performs Cancel and then
            // ActivateLicense in that order, both on a context built from the collector and tagged
            // as a mouse event.
            link("Terms of Service", linkAnnotation = LinkAnnotation.Clickable("Terms of Service", linkInteractionListener = {
              val actionContext = HandlerScope(clickableCollector, Initiator.MouseEvent).actionContext
              actionContext.performAction(CommonTrigger.Cancel)
              actionContext.performAction(AuthenticationActionIds.ActivateLicense)
            }))
            text(" to start the trial")
          }

          else -> Unit
        }
      }
    },
    style = defaultMultiline,
    paragraphStyle = multiline,
  )
}

@Composable
private fun ElnoviaContext.enterpriseLicensePlaque(status: AiCloudAuthenticationStatus.Authenticated.Enterprise) = plaque {
  val theme = LocalTheme.current
  UiText(buildThemedAnnotatedString {
    text("Acme AI Enterprise\n")
    // The organisation name is always shown. Only the Prohibited subtype adds a warning line.
    text("Managed by ${status.companyName}\n", color = theme[textSecondary], style = small)
    if (status is AiCloudAuthenticationStatus.Authenticated.Enterprise.Prohibited) {
      text("Prohibited by your organization.", color = theme[textDangerous])
    }
  }, style = defaultMultiline, paragraphStyle = multiline)
}

@Composable
private fun ElnoviaContext.errorLicensePlaque(status: AiCloudAuthenticationStatus.AuthenticationError) = plaque {

}

/**
 * Returns null when the status carries no token, or when either entity lookup finds zero or
 * several matches, because singleOrNull gives null in both cases.
 */
fun quota(): Quota? {
    val status = obtainAiCloudAuthenticationStatus()
    val token = when (status) {
      is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> status.token
      is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> status.token
      is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> status.token
      is AiCloudAuthenticationStatus.Authenticated.Trial.Active -> status.token
      is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> status.token
      is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> status.token
      else -> null
    } ?: return null

    // The user state is found by token, and the quota state is then found through that user state.
    val userState = entities(GrazieCloudUserStateEntity.token, token).singleOrNull() ?: return null
    val quotaState = entities(GrazieCloudQuotaStateEntity.userState, userState).singleOrNull() ?: return null
    val quota = quotaState.quota

    // debug settings can simulate expired or exhausted quotas
    return when (queryFrontendSettings(AiAuthenticationDebugSettings.mockedAuthenticationStatus)) {
      // Setting until to the epoch makes quotaDaysLeft negative and makes quotaUntil print that
      // long-past date.
      MockedAuthenticationStatus.AuthenticatedProExpired -> quota.copy(until = Timestamp.epoch())
      MockedAuthenticationStatus.AuthenticatedTrialExpired -> quota.copy(until = Timestamp.epoch())
      // Zeroing both amounts drives volumeLeft into its zero-maximum branch.
      MockedAuthenticationStatus.AuthenticatedProOutOfCredits -> quota.copy(current = Credit.ZERO, maximum = Credit.ZERO)
      MockedAuthenticationStatus.AuthenticatedTrialOutOfCredits -> quota.copy(current = Credit.ZERO, maximum = Credit.ZERO)
      else -> quota
    }
}

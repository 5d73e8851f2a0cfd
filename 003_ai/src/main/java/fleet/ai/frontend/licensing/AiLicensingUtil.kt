/*
 * Builds one-line renewal or expiry captions for trial, Pro and Enterprise AI subscriptions. Trial
 * and Pro captions read the current quota through quota() and take the end date, days left and
 * remaining volume from it. Enterprise captions use only the company name. Each function returns
 * null when no quota is available or the state has no caption.
 */
package fleet.ai.frontend.licensing

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.auth.quota
import fleet.ai.frontend.auth.quotaDaysLeft
import fleet.ai.frontend.auth.quotaDaysLeftString
import fleet.ai.frontend.auth.quotaUntil
import fleet.ai.frontend.auth.volumeLeft

/**
 * A Pro license that does not renew shows a countdown only when this many days or fewer remain.
 * For example, 5 days gives "Expires in …", while 10 days gives "Expires on <date>".
 */
const val WARNING_PERIOD_LIMIT = 7

fun getSubscriptionRenewalStateForTrial(
  status: AiCloudAuthenticationStatus.Authenticated.Trial,
  includeQuota: Boolean = true
): String? {
  // This check runs before the quota lookup, so a trial waiting for consent gets no caption even
  // when a quota exists.
  if (status is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent) {
    return null
  }

  val quota = quota() ?: return null
  val until = quotaUntil(quota)

  return when (status) {
    is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> {
      "Has ended on $until"
    }

    is AiCloudAuthenticationStatus.Authenticated.Trial.Active, is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> {
      val daysLeft = quotaDaysLeftString(quota)
      // When includeQuota is false, the volume suffix is dropped and only the time part is kept.
      val volume = if (includeQuota) ", ${volumeLeft(quota)} volume left" else ""
      "Expires in $daysLeft$volume"
    }

    else -> null
  }
}

fun getSubscriptionRenewalStateForPro(status: AiCloudAuthenticationStatus.Authenticated.Pro, includeQuota: Boolean = true): String? {
  val quota = quota() ?: return null
  val until = quotaUntil(quota)

  // An auto-prolonged license always shows its renewal date, whatever its Active or OutOfCredits
  // state.
  return if (status.productLicense.autoProlongated) {
    val volume = if (includeQuota) ", ${volumeLeft(quota)} volume left" else ""
    "Renews on $until$volume"
  }
  else {
    when (status) {
      is AiCloudAuthenticationStatus.Authenticated.Pro.Active, is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> {
        val daysLeft = quotaDaysLeft(quota)
        // A null days-left count always falls through to the fixed end date.
        val expires = if (daysLeft != null && daysLeft <= WARNING_PERIOD_LIMIT) {
          val daysLeftString = quotaDaysLeftString(quota)
          // A blank days-left string falls back to the date rather than producing "Expires in ".
          if (daysLeftString.isBlank()) "Expires on $until" else "Expires in ${quotaDaysLeftString(quota)}"
        }
        else {
          "Expires on $until"
        }

        val volume = if (includeQuota) ", ${volumeLeft(quota)} volume left" else ""
        "$expires$volume"
      }

      else -> null
    }
  }
}

fun getSubscriptionRenewalStateForEnterprise(status: AiCloudAuthenticationStatus.Authenticated.Enterprise): String? {
  // A Prohibited enterprise state has no caption.
  return when (status) {
    is AiCloudAuthenticationStatus.Authenticated.Enterprise.Active -> {
      "Subscription is managed by ${status.companyName}"
    }
    is AiCloudAuthenticationStatus.Authenticated.Enterprise.Prohibited -> null
  }
}

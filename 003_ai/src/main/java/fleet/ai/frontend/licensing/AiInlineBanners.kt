/*
 * Chooses the optional inline banner that the settings popup shows for the AI assistant's
 * licensing state. The registered provider calls getSettingsPopupAiBanner, which maps the current
 * cloud authentication status to a banner or to null. Trial and Pro statuses go to
 * getBannerForTrial and getBannerForPro, which also read the quota to pick between an ended,
 * out-of-volume or expiring-soon banner. Each banner has one titled action whose lambda performs
 * an action id through the action context. A null result means no banner.
 */
package fleet.ai.frontend.licensing

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.isExpired
import fleet.ai.frontend.api.cloud.isOutOfCredits
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.auth.AuthenticationActionIds
import fleet.ai.frontend.auth.quota
import fleet.ai.frontend.auth.quotaDaysLeft
import fleet.ai.frontend.auth.quotaDaysLeftString
import fleet.ai.frontend.auth.quotaUntil
import fleet.authentication.AuthenticationActionId
import fleet.authentication.banners.api.InlineBannerData
import fleet.authentication.banners.api.registerInlineBanners
import fleet.authentication.banners.api.InlineBannerPosition
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.licensing.frontend.api.isLicenseManagerEnabled

import elnovia.model.performAction

/**
 * The status and quota are read only when the framework invokes the registered lambda, not at
 * registration.
 */
@ContributionPoint
fun ContributionScope.registerAiInlineBanners() {
  registerInlineBanners(InlineBannerPosition.SettingsPopup) {
    getSettingsPopupAiBanner()
  }
}

private fun getSettingsPopupAiBanner(): InlineBannerData? {
  // With the license manager disabled, no banner is produced, whatever the status.
  if (!isLicenseManagerEnabled()) return null
  // The when has no else, so it must list every status subtype. Outside the Authenticated group,
  // only InternalError, TerritoryLimitation and Banned produce a banner.
  return when (val status = obtainAiCloudAuthenticationStatus()) {
    is AiCloudAuthenticationStatus.Authenticated -> {
      // Only Trial and Pro go on to the quota-based helpers; the other authenticated states get no
      // banner.
      when (status) {
        AiCloudAuthenticationStatus.Authenticated.WaitingForToken -> {
          null
        }

        AiCloudAuthenticationStatus.Authenticated.NoLicense -> {
          null
        }

        is AiCloudAuthenticationStatus.Authenticated.TrialRequested -> {
          null
        }

        is AiCloudAuthenticationStatus.Authenticated.Trial -> getBannerForTrial(status)

        is AiCloudAuthenticationStatus.Authenticated.Pro -> getBannerForPro(status)

        is AiCloudAuthenticationStatus.Authenticated.Enterprise -> {
          null
        }
      }
    }

    AiCloudAuthenticationStatus.NoAuthentication -> {
      null
    }

    // Each error state that shows a banner uses the error icon and offers Contact Support as its
    // single action.
    AiCloudAuthenticationStatus.InternalError -> {
      InlineBannerData(
        title = "Failed to log in to JetBrains AI Assistant. ",
        icon = IconKeys.error,
        actions = buildList {
          add("Contact Support..." to {
            actionContext.performAction(AuthenticationActionIds.ContactSupport)
          })
        }
      )
    }

    AiCloudAuthenticationStatus.AuthenticationError.FailedToLogIn -> {
      null
    }

    AiCloudAuthenticationStatus.AuthenticationError.AiServiceUnavailable -> {
      null
    }

    AiCloudAuthenticationStatus.AuthenticationError.TerritoryLimitation -> {
      InlineBannerData(
        title = "JetBrains AI Assistant is not available in your region due to export control regulations. ",
        icon = IconKeys.error,
        actions = buildList {
          add("Contact Support..." to {
            actionContext.performAction(AuthenticationActionIds.ContactSupport)
          })
        }
      )
    }

    AiCloudAuthenticationStatus.AuthenticationError.TooManyRequests -> {
      null
    }

    AiCloudAuthenticationStatus.AuthenticationError.TrialNotAvailable -> {
      null
    }

    AiCloudAuthenticationStatus.AuthenticationError.Banned -> {
      InlineBannerData(
        title = "JetBrains AI Assistant is not available. ",
        icon = IconKeys.error,
        actions = buildList {
          add("Contact Support..." to {
            actionContext.performAction(AuthenticationActionIds.ContactSupport)
          })
        }
      )
    }
  }
}

private fun getBannerForTrial(
  status: AiCloudAuthenticationStatus.Authenticated.Trial
): InlineBannerData? {
  // A trial still waiting for consent shows nothing, and the quota is not read at all.
  if (status is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent) return null
  // Without quota data, no trial banner is shown, even for Expired or OutOfCredits statuses.
  val quota = quota() ?: return null
  val until = quotaUntil(quota)
  // This check runs first, so a trial that has both ended and run out of credits reports the end
  // date. quota.isExpired() also catches an Active status whose quota has lapsed.
  if (status is AiCloudAuthenticationStatus.Authenticated.Trial.Expired || quota.isExpired()) {
    return InlineBannerData(
      title = "JetBrains AI Assistant Trial has ended on $until. ",
      icon = IconKeys.error,
      actions = buildList {
        add("Upgrade..." to {
          actionContext.performAction(AuthenticationActionIds.GetProLicense)
        })
      }
    )
  }
  // Out of volume comes either from the OutOfCredits status or from an Active status whose quota
  // reports no credits. It uses a warning icon rather than the error icon.
  if (
    (status is AiCloudAuthenticationStatus.Authenticated.Trial.Active && quota.isOutOfCredits()) ||
    status is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits
  ) {
    return InlineBannerData(
      title = "JetBrains AI Assistant Trial ran out of volume. ",
      icon = IconKeys.warning,
      actions = buildList {
        add("Upgrade..." to {
          actionContext.performAction(AuthenticationActionIds.GetProLicense)
        })
      }
    )
  }
  // Every other trial subtype that reaches here gets no banner, so the expiry warning applies only
  // to an active trial.
  if (status !is AiCloudAuthenticationStatus.Authenticated.Trial.Active) return null
  // Only warn during the last week of the trial
  val days = quotaDaysLeft(quota) ?: return null
  // For example, 8 days left returns null, while 7 or fewer shows the warning. A null day count
  // also suppresses it.
  if (days > 7) return null
  val daysLeft = quotaDaysLeftString(quota)
  // A blank day string would leave a broken title, so no banner is returned instead.
  if (daysLeft.isBlank()) return null
  return InlineBannerData(
    title = "JetBrains AI Assistant Trial expires in $daysLeft on $until. ",
    icon = IconKeys.warning,
    actions = buildList {
      add("Upgrade..." to {
        actionContext.performAction(AuthenticationActionIds.GetProLicense)
      })
    }
  )
}

private fun getBannerForPro(
  status: AiCloudAuthenticationStatus.Authenticated.Pro
): InlineBannerData? {
  // As with trials, missing quota means no Pro banner.
  val quota = quota() ?: return null
  val until = quotaUntil(quota)

  return when {
    // Branches are tested in order, so OutOfCredits wins over Expired. Its action requests a
    // limits increase instead of an upgrade.
    status is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits ||
    (status is AiCloudAuthenticationStatus.Authenticated.Pro.Active && quota.isOutOfCredits()) -> {
      InlineBannerData(
        title = "JetBrains AI Assistant Pro ran out of volume. ",
        icon = IconKeys.warning,
        actions = buildList {
          add("Increase Limits..." to {
            actionContext.performAction(AuthenticationActionIds.RequestLimitsIncrease)
          })
        }
      )
    }

    // An ended Pro license points to license management. This branch consults only the status, not
    // the quota's own expiry.
    status is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> {
      InlineBannerData(
        title = "JetBrains AI Assistant Pro has ended on $until. ",
        icon = IconKeys.warning,
        actions = buildList {
          add("Manage..." to {
            actionContext.performAction(AuthenticationActionId.JBAManageLicenses)
          })
        }
      )
    }

    // Only an active license that does not renew automatically can get an expiry warning.
    // Auto-renewing licenses and any other status fall to else and get null.
    status is AiCloudAuthenticationStatus.Authenticated.Pro.Active && !status.productLicense.autoProlongated -> {
      // Only warn during the last week of a license that will not renew
      val days = quotaDaysLeft(quota) ?: return null
      // This return exits getBannerForPro directly from inside the when branch. For example, 10
      // days left gives no banner and 3 days gives one.
      if (days > 7) return null
      val daysLeft = quotaDaysLeftString(quota)
      if (daysLeft.isBlank()) return null
      InlineBannerData(
        title = "JetBrains AI Assistant Pro expires in $daysLeft on $until. ",
        icon = IconKeys.warning,
        actions = buildList {
          add("Manage..." to {
            actionContext.performAction(AuthenticationActionId.JBAManageLicenses)
          })
        }
      )
    }

    else -> null
  }
}

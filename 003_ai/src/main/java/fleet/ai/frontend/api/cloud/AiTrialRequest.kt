/*
 * Runs a per-user request for an AI Pro trial license and keeps its outcome as database entities.
 * requestAiTrialLicense marks the user as in progress for the whole request, checks the AI Pro
 * agreement, asks for trial licenses only when it is signed, then stores any non-null outcome as
 * the user's result entity. isAiTrialRequestInProgress reads the marker, obtainAiTrialRequestState
 * reads the stored outcome, and cancelAiTrialRequest deletes it. A granted license yields no
 * stored state.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.queueImmediateChange
import fleet.authentication.JbaUser
import fleet.authentication.TrialLicenseRequestResult
import fleet.authentication.obtainTrialLicenses
import fleet.common.license.FleetLicenseKind
import fleet.dock.connectors.region.Region
import fleet.kernel.change
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

private val logger: KLogger by lazy { KLoggers.logger(AiTrialRequestResultEntity::class) }

/**
 * Returns null when the user has no result entity, which is also the case after a license was
 * granted; singleOrNull returns null, too, if several entities match.
 */
fun obtainAiTrialRequestState(user: JbaUser): AiTrialRequestState? =
  AiTrialRequestResultEntity.all().singleOrNull { it.user == user }?.state

suspend fun cancelAiTrialRequest(user: JbaUser) {
  change {
    AiTrialRequestResultEntity.all().singleOrNull { it.user == user }?.delete()
  }
}

fun isAiTrialRequestInProgress(user: JbaUser): Boolean =
  AiTrialRequestProgressEntity.all().any { it.user == user }

/**
 * One request per user at a time: if a marker already exists, the check throws
 * IllegalStateException before block runs and nothing is removed afterwards.
 */
private suspend fun <ResultType> withAiTrialRequestProgress(user: JbaUser, block: suspend CoroutineScope.(AiTrialRequestProgressEntity) -> ResultType): ResultType {
  val progress = change {
    val existing = AiTrialRequestProgressEntity.all().singleOrNull { it.user == user }
    check(existing == null) {
      "AiTrialRequestProgressEntity was created prior to withAiTrialRequestProgress call"
    }
    AiTrialRequestProgressEntity.new {
      it[AiTrialRequestProgressEntity.user] = user
    }
  }

  try {
    // coroutineScope waits for any child coroutines the block starts, so the marker is not removed
    // while they still run.
    return coroutineScope {
      block(progress)
    }
  } finally {
    // the progress marker is removed whether the block succeeded or failed
    queueImmediateChange {
      check(progress.exists()) {
        "AiTrialRequestProgressEntity was retracted during withAiTrialRequestProgress call"
      }
      progress.delete()
    }
  }
}

/**
 * Yields null only for a signed agreement with licenses granted; otherwise an error, the unsigned
 * document with its region, or the rejection reason.
 */
private suspend fun obtainAiProTrialLicense(user: JbaUser, region: Region): AiTrialRequestState? {
  val agreementResult = obtainAiProAgreementState(user, region)
  logger.debug {
    "Aip agreement state for $user (${user.userId}) in $region is $agreementResult"
  }
  return when (agreementResult) {
    is Result.Error -> AiTrialRequestState.Error(agreementResult.error, user)
    is Result.Ok -> {
      when (val state = agreementResult.value) {
        is AiProAgreementState.Unsigned -> AiTrialRequestState.UnsignedAgreement(state.document, user, region)
        is AiProAgreementState.Signed -> {
          when (val result = obtainTrialLicenses(user, FleetLicenseKind.JetBrainsAiPro)) {
            is TrialLicenseRequestResult.Error.Other -> AiTrialRequestState.Error(result.error, user)
            is TrialLicenseRequestResult.Error.TrialRejected -> AiTrialRequestState.Rejected(result.reason, user)
            is TrialLicenseRequestResult.Licenses -> null
          }
        }
      }
    }
  }
}

suspend fun requestAiTrialLicense(user: JbaUser, region: Region) {
  logger.debug {
    "Requesting trial license for $user (${user.userId}) in $region"
  }
  withAiTrialRequestProgress(user) {
    val state = obtainAiProTrialLicense(user, region)

    logger.debug {
      "Trial license request for $user (${user.userId}) in $region resulted in $state"
    }

    // Deleting the old result in the same change means a grant clears a stale outcome and a
    // failure replaces it rather than adding a second.
    change {
      AiTrialRequestResultEntity.all().singleOrNull { it.user == user }?.delete()
      if (state != null) {
        AiTrialRequestResultEntity.new {
          it[AiTrialRequestResultEntity.user] = user
          it[AiTrialRequestResultEntity.state] = state
        }
      }
    }
  }
}

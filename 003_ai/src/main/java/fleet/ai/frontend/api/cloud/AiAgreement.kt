/*
 * Keeps one stored agreement-state entity per user and region-specific document name, and asks the
 * licensing service whether that document still needs signing. obtainAiProAgreementState creates a
 * placeholder entity with a sentinel version when none exists. It then sends the stored version to
 * obtainAgreement and maps empty content to Signed, or any other content to Unsigned with a
 * version read from its first line. recordSignedAiProAgreement later stores the accepted document,
 * so the next query sends its version instead.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.Result
import fleet.authentication.JbaUser
import fleet.authentication.obtainAgreement
import fleet.common.license.AgreementResult
import fleet.common.license.FleetLicenseKind
import fleet.common.license.LicenseError
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import fleet.frontend.core.frontendDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.withEntities

/**
 * Creates the entity on the first call for this user and region; otherwise it replaces only the
 * document attribute and keeps userId and documentName.
 */
suspend fun recordSignedAiProAgreement(
  user: JbaUser,
  region: Region,
  document: AiProAgreementDocument,
) {
  change {
    val currentState = obtainCurrentAiProAgreementStateEntity(user, region)
    if (currentState == null) {
      AiProAgreementStateEntity(
        document = document,
        user = user,
        documentName = aiProAgreementDocumentName(region)
      )
    } else {
      update(currentState) {
        it.set(AiProAgreementStateEntity.document, document)
      }
    }
  }
}

suspend fun obtainAiProAgreementState(
  user: JbaUser,
  region: Region,
): Result<AiProAgreementState, LicenseError> {
  val agreementDocumentName = aiProAgreementDocumentName(region)
  // On first lookup this persists a placeholder with empty content and the sentinel version, so
  // the query always has a version to send.
  val currentAgreementState =
    obtainCurrentAiProAgreementStateEntity(user, region)
    ?: change {
      AiProAgreementStateEntity(
        document = AiProAgreementDocument("", NonExistentAgreementVersion),
        user = user,
        documentName = agreementDocumentName
      )
    }

  return withEntities(currentAgreementState) {
    val agreement = obtainAgreement(
      user,
      FleetLicenseKind.JetBrainsAiPro.productCode,
      agreementDocumentName,
      currentAgreementState.document.version,
      null
    )
    when (agreement) {
      is AgreementResult.Error -> Result.Error(LicenseError.Unknown(agreement.exception))
      is AgreementResult.Agreement -> Result.Ok(parseAiProAgreement(agreement))
    }
  }
}

private fun parseAiProAgreement(agreement: AgreementResult.Agreement): AiProAgreementState {
  val content = agreement.content
  // When the service returns no text, the user is treated as having already signed.
  if (content.isNullOrEmpty()) {
    return AiProAgreementState.Signed
  }

  // The first line holds the document version inside an HTML comment
  val versionLine = content.lineSequence().firstOrNull() ?: error("Failed to obtain the first line of the license agreement")
  // For example, a first line "<!-- 3.1 -->" gives the version "3.1".
  val version = versionLine.removePrefix("<!--").removeSuffix("-->").trim()
  return AiProAgreementState.Unsigned(
    AiProAgreementDocument(
      content = content,
      version = version,
    )
  )
}

private fun ChangeScope.AiProAgreementStateEntity(
  user: JbaUser,
  documentName: String,
  document: AiProAgreementDocument,
): AiProAgreementStateEntity =
  new(AiProAgreementStateEntity) {
    it.set(Durable.StorageKeyAttr, frontendDbStorageKey)
    it.set(AiProAgreementStateEntity.userId, user.userId)
    it.set(AiProAgreementStateEntity.documentName, documentName)
    it.set(AiProAgreementStateEntity.document, document)
  }

private fun obtainCurrentAiProAgreementStateEntity(
  user: JbaUser,
  region: Region,
) = AiProAgreementStateEntity.all().filter { it.userId == user.userId }.singleOrNull { it.documentName == aiProAgreementDocumentName(region) }

private fun aiProAgreementDocumentName(region: Region): String =
  if (region == Regions.china) "aiEua_cn" else "aiEua"

private const val NonExistentAgreementVersion = "#non-existent-version"

/*
 * Turns each mocked error kind into the matching HTTP failure from the Grazie cloud exception
 * helpers. throwException maps a kind to its throwing helper. toHttpStatusCode reuses that mapping
 * and reads the status code off the thrown exception, so no second table of codes is kept.
 */
package fleet.ai.cloud.common

import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.model.cloud.exceptions.badRequest
import ai.grazie.model.cloud.exceptions.closedRequest
import ai.grazie.model.cloud.exceptions.contentTooLarge
import ai.grazie.model.cloud.exceptions.forbidden
import ai.grazie.model.cloud.exceptions.internalServerError
import ai.grazie.model.cloud.exceptions.lengthRequired
import ai.grazie.model.cloud.exceptions.notFound
import ai.grazie.model.cloud.exceptions.preconditionFailed
import ai.grazie.model.cloud.exceptions.requestTimeout
import ai.grazie.model.cloud.exceptions.tooManyRequests
import ai.grazie.model.cloud.exceptions.unauthorized
import ai.grazie.model.cloud.exceptions.unavailableForLegalReasons
import ai.grazie.model.cloud.exceptions.unprocessableContent

/**
 * The Nothing return type means every branch's helper must throw, and the when must cover all
 * thirteen kinds, so a new kind needs a new branch.
 */
internal fun MockedCloudHttpErrorKind.throwException(): Nothing {
  when (this) {
    MockedCloudHttpErrorKind.BadRequest -> badRequest()
    MockedCloudHttpErrorKind.ClosedRequest -> closedRequest()
    MockedCloudHttpErrorKind.ContentTooLarge -> contentTooLarge()
    MockedCloudHttpErrorKind.Forbidden -> forbidden()
    MockedCloudHttpErrorKind.InternalServerError -> internalServerError()
    MockedCloudHttpErrorKind.LengthRequired -> lengthRequired()
    MockedCloudHttpErrorKind.NotFound -> notFound()
    MockedCloudHttpErrorKind.PreconditionFailed -> preconditionFailed()
    MockedCloudHttpErrorKind.RequestTimeout -> requestTimeout()
    MockedCloudHttpErrorKind.TooManyRequests -> tooManyRequests()
    MockedCloudHttpErrorKind.Unauthorized -> unauthorized()
    MockedCloudHttpErrorKind.UnavailableForLegalReasons -> unavailableForLegalReasons()
    MockedCloudHttpErrorKind.UnprocessableContent -> unprocessableContent()
  }
}

internal fun MockedCloudHttpErrorKind.toHttpStatusCode(): Int {
  try {
    throwException()
  } catch (e: Throwable) {
    // Only an HTTPStatusException carries the code, and any other throwable is replaced by an
    // IllegalStateException from error.
    if (e is HTTPStatusException) {
      return e.status
    } else {
      error("no exception was thrown???")
    }
  }
}

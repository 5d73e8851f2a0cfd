package fleet.ai.cloud.common

import kotlinx.serialization.Serializable

/**
 * Common HTTP error kinds that can be mocked.
 */
@Serializable
enum class MockedCloudHttpErrorKind {
  /**
   * The when in throwException is exhaustive, so a new constant needs a branch there.
   */
  BadRequest,
  ClosedRequest,
  ContentTooLarge,
  Forbidden,
  InternalServerError,
  LengthRequired,
  NotFound,
  PreconditionFailed,
  RequestTimeout,
  TooManyRequests,
  Unauthorized,
  UnavailableForLegalReasons,
  UnprocessableContent,
}

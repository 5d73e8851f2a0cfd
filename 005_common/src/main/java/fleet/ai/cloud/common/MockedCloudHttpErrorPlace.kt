/*
 * Serializable enum of three places for a mocked error: NONE, AUTH and CALL.
 */
package fleet.ai.cloud.common

import kotlinx.serialization.Serializable

@Serializable
enum class MockedCloudHttpErrorPlace {
  NONE,
  AUTH,
  CALL,
}

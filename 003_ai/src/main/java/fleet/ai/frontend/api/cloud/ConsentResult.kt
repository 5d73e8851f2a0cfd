/*
 * Consent outcome limited to two states, Waiting or Accepted.
 */
package fleet.ai.frontend.api.cloud

enum class ConsentResult {
  Waiting,
  Accepted,
}

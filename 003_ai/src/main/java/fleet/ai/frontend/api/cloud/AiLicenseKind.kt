/*
 * Lists the AI license kinds, each carrying its license code string.
 */
package fleet.ai.frontend.api.cloud

enum class AiLicenseKind(val code: String) {
  AIP("AIP"),
  AIPU("AIPU")
}

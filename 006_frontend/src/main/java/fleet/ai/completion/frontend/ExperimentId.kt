/*
 * Enumerates experiment identifiers, each paired with the string id it carries.
 */
package fleet.ai.completion.frontend

enum class ExperimentId(val id: String) {
  AB_1_34("ABTestingSetup_1_34"),
}

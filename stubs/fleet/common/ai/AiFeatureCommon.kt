// Stand-in for the host's AI features shared by frontend and workspace: whether the AI product mode is on (off here).
package fleet.common.ai

object AiFeatureCommon {
  val airEnabled: Boolean get() = System.getProperty("fleet.air.enabled").toBoolean()

  /** The product name the prompts give the IDE. */
  val aiName: String get() = if (airEnabled) "Air" else "Fleet"

  object Project {
    val template: AiFeatureToggle = AiFeatureToggle(name = "ai.project.template.enabled",
                                                    description = "Enables creating a project from a prompt",
                                                    defaultValue = { airEnabled })
    val dockerSuggest: AiFeatureToggle = AiFeatureToggle(name = "ai.project.docker.suggest.enabled",
                                                         description = "Suggests opening a generated project in Docker",
                                                         defaultValue = { false })
  }
}

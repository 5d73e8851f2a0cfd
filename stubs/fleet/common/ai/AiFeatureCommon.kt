// Stand-in for the host's AI features shared by frontend and workspace: whether the AI product mode is on (off here).
package fleet.common.ai

object AiFeatureCommon {
  val airEnabled: Boolean get() = System.getProperty("fleet.air.enabled").toBoolean()
}

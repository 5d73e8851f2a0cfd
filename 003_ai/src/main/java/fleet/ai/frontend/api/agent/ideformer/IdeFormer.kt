package fleet.ai.frontend.api.agent.ideformer

import fleet.util.logging.KLoggers

internal object IdeFormer {
  /**
   * Shared logger that tools in this package, such as GetCurrentApplicationNameTool, write to.
   */
  val logger = KLoggers.logger(IdeFormer::class)
}

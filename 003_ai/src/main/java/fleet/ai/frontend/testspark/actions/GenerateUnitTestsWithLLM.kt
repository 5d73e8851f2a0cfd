package fleet.ai.frontend.testspark.actions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object GenerateUnitTestsWithLLM {
  /**
   * Holds only a logger, keyed to this object's class.
   */
  val logger: KLogger = KLoggers.logger(GenerateUnitTestsWithLLM::class)
}

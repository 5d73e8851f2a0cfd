package fleet.ai.frontend.auth

import elnovia.ui.core.TestDataKey
import elnovia.ui.core.TestDataKeys

object AiAuthTestKeys : TestDataKeys("fleet.ai.auth") {
  /**
   * Set when the log-in button has appeared, for tests to wait on.
   */
  val logInButtonAppeared: TestDataKey<Unit> = key("logInButtonAppeared")

  /**
   * Set when the log-in screen has appeared.
   */
  val logInScreenAppeared: TestDataKey<Unit> = key("logInScreenAppeared")
}

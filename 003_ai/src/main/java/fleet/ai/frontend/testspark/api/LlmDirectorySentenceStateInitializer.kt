/*
 * Supplies the initial value for a string state; every call returns the same constant.
 */
package fleet.ai.frontend.testspark.api

private object LlmDirectorySentenceStateInitializer : (() -> String) {
  override fun invoke(): String {
    return ""
  }
}

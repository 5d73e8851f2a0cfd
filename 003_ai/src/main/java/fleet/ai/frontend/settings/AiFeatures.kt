/*
 * Exposes the chat patcher, shell script runner and web chat feature flags as plain checks.
 */
package fleet.ai.frontend.settings

fun aiPatcherEnabled(): Boolean = AiFeature.Chat.patcher.isEnabled()

fun aiShellScriptRunnerEnabled(): Boolean =
  AiFeature.Terminal.shellScriptRunner.isEnabled()

fun aiWebInChat(): Boolean = AiFeature.Chat.web.isEnabled()

/*
 * Adds a button labelled with the target language that converts the selected code from one
 * language to another. Clicking it starts a saga in the plugin scope that first resolves the cloud
 * configuration. On success, it logs the acceptance, builds a prompt, and sets up the rewrite
 * inside `change`. It then requests the AI result through a client bound to that same
 * configuration. On a configuration error, it shows an auth error dialog instead.
 */
package fleet.ai.frontend.editor

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import andel.text.TextRange
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.common.document.EditorEntity
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure

/**
 * Being a function of the context, an instance can be passed wherever a render lambda taking
 * `ElnoviaContext` is expected.
 */
internal class AiCodeConversionButton(
  private val toLanguage: String,
  private val pluginScope: PluginScope,
  private val reporter: AiReports.AiCodeConversion,
  private val session: UID,
  private val fromLanguage: String,
  private val editor: EditorEntity,
  private val aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity,
  private val selectionToRewrite: TextRange,
  private val undoGroup: AiUndoGroupKey,
) : (ElnoviaContext) -> Unit {
  override fun invoke(cx: ElnoviaContext) {
    cx.Button(
      icon = IconKeys.replace,
      text = "Convert to $toLanguage",
      style = cx.aiButtonStyle(),
      onClick = RTclosure(
        pluginScope,
        reporter,
        session,
        fromLanguage,
        toLanguage,
        editor,
        aiCodeConversionInterlineEntity,
        selectionToRewrite,
        undoGroup,
      ) {
        pluginScope.saga {
          when (val configurationResult = obtainGrazieCloudConfiguration()) {
            is Result.Ok -> {
              withActiveGrazieConfiguration(configurationResult.value) {
                // The acceptance is logged before the rewrite is set up, so it is reported even
                // when `initRewriteCode` returns null.
                reporter.logAccept(session, fromLanguage, toLanguage)
                val prompt = buildPrompt(fromLanguage, toLanguage)
                // The rewrite is prepared inside `change`, and its non-null result is what
                // `requestAi` later receives.
                val initRewrite = change {
                  initRewriteCode(
                    editor = editor,
                    prompt = prompt,
                    promptInterline = aiCodeConversionInterlineEntity,
                    selectionToRewrite = selectionToRewrite,
                    session = session,
                    reporter = reporter,
                    undoGroup = undoGroup,
                    isModifiable = false
                  )
                }
                // Nothing to request when the rewrite could not be set up
                if (initRewrite != null) {
                  // The client is built from the same configuration value activated above.
                  withGrazieClient(configurationResult.value) { client: SuspendableAPIGatewayClient ->
                    requestAi(pluginScope, client, initRewrite)
                  }
                }
              }
            }

            is Result.Error -> change {
              // On this branch nothing is logged and no rewrite is started.
              showAiAuthErrorDialog(configurationResult.error)
            }
          }
        }
      }
    )
  }
}

package fleet.ai.frontend.editor

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import androidx.compose.foundation.layout.RowScope
import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Button
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID

/**
 * Keeps the generated code: the generation goes, its text stays in the document, and the review
 * interline goes with it.
 */
internal fun RowScope.ReviewAcceptButton(reporter: AiReports.AiEditorReporter, session: UID, pluginScope: PluginScope, codeGeneration: AiCodeGenerationEntity) {
  Button("Accept") {
    reporter.logAccept(session)
    pluginScope.changeAsync {
      if (codeGeneration.exists()) delete(codeGeneration)
    }
  }
}

/** Opens the prompt again to refine the generated code; the review stays until the new prompt is sent. */
internal fun RowScope.ReviewContinueButton(
  reporter: AiReports.AiEditorReporter,
  session: UID,
  pluginScope: PluginScope,
  codeGeneration: AiCodeGenerationEntity,
  editor: EditorEntity,
  reviewInterline: ReviewGeneratedFragmentInterlineEntity,
) {
  Button("Continue") {
    reporter.logModify(session)
    pluginScope.changeAsync {
      if (codeGeneration.exists() && reviewInterline.exists()) {
        togglePromptInterline(pluginScope, editor, oldCodeGeneration = codeGeneration, preserveReviewInterline = true)
      }
    }
  }
}

/** Restores what the generation replaced (or removes what it inserted), then drops the generation and its review. */
internal fun RowScope.ReviewRejectButton(
  reporter: AiReports.AiEditorReporter,
  session: UID,
  pluginScope: PluginScope,
  codeGeneration: AiCodeGenerationEntity,
  generationParams: AiGenerationParams,
  reviewInterline: ReviewGeneratedFragmentInterlineEntity,
) {
  Button("Reject") {
    reporter.logDecline(session)
    pluginScope.changeAsync {
      if (codeGeneration.exists()) {
        declineChanges(codeGeneration)
        delete(codeGeneration)
      }
      if (reviewInterline.exists()) delete(reviewInterline)
    }
  }
}

/**
 * Replaces the generated code with a new generation of the same request. Without a cloud
 * configuration only the authentication dialog is shown.
 */
internal fun RowScope.RegenerateButton(
  reporter: AiReports.AiEditorReporter,
  session: UID,
  pluginScope: PluginScope,
  codeGeneration: AiCodeGenerationEntity,
  reviewInterline: ReviewGeneratedFragmentInterlineEntity,
) {
  Button("Regenerate") {
    pluginScope.saga {
      when (val configurationResult = obtainGrazieCloudConfiguration()) {
        is Result.Ok -> withActiveGrazieConfiguration(configurationResult.value) {
          reporter.logModify(session)
          val newCodeGeneration = change { rebuildCodeGeneration(codeGeneration, codeGeneration.params, reviewInterline) }
          if (newCodeGeneration != null) {
            withGrazieClient(configurationResult.value) { client: SuspendableAPIGatewayClient ->
              requestAi(pluginScope, client, newCodeGeneration)
            }
          }
        }

        is Result.Error -> change {
          showAiAuthErrorDialog(configurationResult.error)
        }
      }
    }
  }
}

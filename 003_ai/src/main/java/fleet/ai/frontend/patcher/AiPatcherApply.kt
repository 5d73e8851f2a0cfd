/*
 * Writes an AI patch into a document. Created files get the patch text as is and deleted files are
 * emptied. Other files go through the Grazie model, which turns the patch into patches that are
 * applied locally, and the model rewrites the whole text if any of them fail. saveDocument then
 * stores the result.
 */
package fleet.ai.frontend.patcher

import andel.editor.replaceAll
import andel.text.Text

import ai.grazie.code.features.rewrite.llm.ApplyPatchesToTextFeature
import ai.grazie.code.features.rewrite.llm.GeneratePatchesForTextFeature
import ai.grazie.code.features.rewrite.patch.applier.FilePatchApplier
import ai.jetbrains.code.prompt.executor.grazie.GrazieCodePromptExecutor

import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.common.document.DocumentEntity
import fleet.frontend.document.mutate
import fleet.kernel.change
import fleet.kernel.shared

suspend fun applyPatch(text: Text, patchText: Text): String {
  // Suspends until a cloud configuration is available instead of failing when none exists yet.
  val configuration = fleet.kernel.waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
  return withActiveGrazieConfiguration(configuration) { cfg ->
    withGrazieClient(cfg) { client ->
      val feature = GeneratePatchesForTextFeature(GrazieCodePromptExecutor(client))
      val patches = feature.generate(
        text.asString(),
        "Apply this patch, if change is too big just generate rewrite",
        listOf(patchText.asString())
      )

      val (newText, unapplied) = FilePatchApplier.apply(text.asString(), patches)

      // Every patch applied locally, so a second model call is not needed.
      if (unapplied.isEmpty()) return@withGrazieClient newText

      // Some patches did not apply cleanly, so let the model rewrite the whole text
      ApplyPatchesToTextFeature(GrazieCodePromptExecutor(client)).rewrite(text.asString(), patches.patches)
    }
  }
}

suspend fun applyPatchToDocument(document: DocumentEntity, patch: AiPatchEntity, originalText: Text, patchText: Text): Boolean {
  // Created and deleted files skip the model, and returning false tells the caller applyPatch was
  // not used.
  if (patch.fileType == AiPatchFileType.Created) {
    saveDocument(document, patch, patchText)
    return false
  }
  if (patch.fileType == AiPatchFileType.Deleted) {
    saveDocument(document, patch, Text.fromString(""))
    return false
  }

  val nextTextContent = applyPatch(originalText, patchText)
  saveDocument(document, patch, Text.fromString(nextTextContent))
  return true
}

private suspend fun saveDocument(
  document: DocumentEntity,
  patchEntity: AiPatchEntity,
  text: Text,
) {
  // The document edit and the patch state and text update happen in one change block, and the
  // document is saved only after it.
  change {
    document.mutate {
      replaceAll(text.asString())
    }
    shared {
      update(patchEntity) {
        it.set(AiPatchEntity.StateAttr, AiPatchFileState.Patched)
        it.set(AiPatchEntity.TextPatchedAttr, text)
      }
    }
  }
  fleet.frontend.editor.actions.saveDocument(document)
}

/*
 * Watches two config file patterns and, for each reported document, looks up an entity by its
 * document attribute inside a shared block, creating one only when none exists.
 * registerConfigWatcher just delegates to the creating function.
 */
package fleet.ai.inspections.workspace

import com.jetbrains.rhizomedb.entity

import fleet.ai.inspections.common.AiCursorrulesConfigEntity
import fleet.ai.inspections.common.AiInspectionsConfigEntity
import fleet.common.fs.Pattern
import fleet.common.fs.watchConfig
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared

fun ContributionScope.registerConfigWatcher() {
  createAiInspectionConfigWatcher()
}

// Ensures a config entity exists for every watched config document
fun ContributionScope.createAiInspectionConfigWatcher() {
  watchConfig(listOf(Pattern(".fleet", "ai_inspections.json"))) { configDocument ->
    shared {
      (entity(AiInspectionsConfigEntity.documentAttr, configDocument) ?: new(AiInspectionsConfigEntity) {
        it.set(AiInspectionsConfigEntity.documentAttr, configDocument)
      })
    }
  }

  // Same find-or-create step, kept on the separate cursorrules entity type.
  watchConfig(listOf(Pattern(".cursorrules"))) { configDocument ->
    shared {
      (entity(AiCursorrulesConfigEntity.documentAttr, configDocument) ?: new(AiCursorrulesConfigEntity) {
        it.set(AiCursorrulesConfigEntity.documentAttr, configDocument)
      })
    }
  }
}

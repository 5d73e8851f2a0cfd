/*
 * For an editor layout, reactively finds the shared project roots whose addresses match the opened
 * document's file or any of its parent directories. In one change it activates each inactive root,
 * or files an open-project request when the root carries a configurator that prompts before
 * opening. If the document's media type supplies an ad hoc configurator, that configurator is
 * attached to the deepest matching root, or a new root is marked for writable documents outside
 * library roots. After that change, the configurator's update listener runs, and single-file roots
 * for the triggering file are deleted once a workspace root is known.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.values

import fleet.api.FileAddress
import fleet.api.selfAndParents
import fleet.api.startsWith
import fleet.common.backend.ExternalLibraryRootEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.activateProjectRoot as activateSharedProjectRoot
import fleet.common.fs.isActive
import fleet.common.fs.isSingleFile
import fleet.common.fs.markProjectRoot
import fleet.common.fs.findWorkspaceRootEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.sharedCascadeDelete
import fleet.kernel.shared
import fleet.plugins.smartMode.common.api.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.api.PromptOpeningProjectEntity
import fleet.plugins.smartMode.common.impl.adhocProjectConfigurator
import fleet.plugins.smartMode.common.impl.isAdhocConfiguratorId
import fleet.plugins.smartMode.common.impl.markSharedProjectRootConfiguratorAsAdhoc

/**
 * The query is re-evaluated when the entities it reads change, and the collect block runs for each
 * result it produces.
 */
suspend fun activateProjectRoot(editorLayout: EditorLayoutEntity) {
  query {
    val triggeredAddress = editorLayout.document.documentFileEntity?.fileAddress
    // Roots are looked up at the file address itself and at every ancestor directory; toSet drops
    // duplicates, and a document without a file entity yields an empty set.
    val roots = triggeredAddress?.selfAndParents?.flatMap { dirAddress ->
      entities(SharedProjectRootEntity.fileAddressAttr, dirAddress)
    }?.toSet()
    val configurator = editorLayout.document.mediaType?.adhocProjectConfigurator
    QueryResult(roots = roots.orEmpty(), triggeredAddress = editorLayout.document.documentFileEntity?.fileAddress, adhocProjectConfiguration = configurator)
  }.collect { (roots: Set<SharedProjectRootEntity>, triggeredAddress: FileAddress?, adhocProjectConfigurator: AdhocProjectConfiguration?) ->
    change {
      val inactiveRoots = roots.filterNot { it.isActive }
      for (sharedProjectRootEntity: SharedProjectRootEntity in inactiveRoots) {
        // Picks the first of the root's configurator ids that has a PromptOpeningProjectEntity;
        // roots without one are activated directly instead.
        val openPromptConfigId = sharedProjectRootEntity.configurators.firstNotNullOfOrNull { configId ->
          configId.takeIf { entity(PromptOpeningProjectEntity.configuratorIdAttr, configId) != null }
        }
        if (openPromptConfigId != null) {
          val existingRequest = entities(OpenProjectRequestEntity.sharedProjectRootEntityAttr, sharedProjectRootEntity).firstOrNull {
            it.configuratorId == openPromptConfigId
          }
          // Only one request is kept per root and configurator id, so repeated query results do
          // not create duplicate prompts.
          if (existingRequest != null)
            continue
          new(OpenProjectRequestEntity) {
            it[OpenProjectRequestEntity.editorAttr] = editorLayout.editor
            it[OpenProjectRequestEntity.ignoredAttr] = false
            it[OpenProjectRequestEntity.configuratorIdAttr] = openPromptConfigId
            it[OpenProjectRequestEntity.sharedProjectRootEntityAttr] = sharedProjectRootEntity
          }
        }
        else {
          activateSharedProjectRoot(sharedProjectRootEntity)
        }
      }
      if (adhocProjectConfigurator != null) {
        // Among roots whose tag label matches the configurator's backend, the deepest path wins:
        // roots at /a (1 component) and /a/b (2 components) give /a/b.
        val relevantProjectRoot = roots.filter { it.tag.label == adhocProjectConfigurator.backendLabel }.maxByOrNull { it.fileAddress.path.components.size }
        if (relevantProjectRoot != null) {
          // The id is added and marked as ad hoc only when it is absent, so a rerun leaves an
          // already configured root unchanged.
          if (adhocProjectConfigurator.configuratorId !in relevantProjectRoot.configurators) {
            shared {
              add(relevantProjectRoot, SharedProjectRootEntity.configuratorsAttr, adhocProjectConfigurator.configuratorId)
            }
            markSharedProjectRootConfiguratorAsAdhoc(relevantProjectRoot, adhocProjectConfigurator.configuratorId)
          }
        }
        else {
          // No ad hoc root is created for read-only documents or for files located under an
          // external library root.
          val needAdhocProjectRoot = editorLayout.document.writable && !editorLayout.document.isInLibrary
          if (needAdhocProjectRoot) {
            val knownWorkspaceRoot = editorLayout.document.findWorkspaceRootEntity()
            val sharedProjectRoot = markProjectRootEntity(knownWorkspaceRoot, adhocProjectConfigurator, triggeredAddress, roots)
            if (sharedProjectRoot != null) {
              // A root with no workspace-root relations is linked to the editor through
              // sharedCascadeDelete.
              if (sharedProjectRoot.workspaceRootRelations.isEmpty()) {
                sharedCascadeDelete(editorLayout.editor, sharedProjectRoot)
              }
              markSharedProjectRootConfiguratorAsAdhoc(sharedProjectRoot, adhocProjectConfigurator.configuratorId)
            }
          }
        }
      }
    }
    // if update listener is set, fire it for the changed file address and all roots marked by the adhoc configurator
    if (adhocProjectConfigurator?.updateListener != null && triggeredAddress != null) {
      val withAdhocConfigurator = roots.filter { it.configurators.contains(adhocProjectConfigurator.configuratorId) }
      // all() is true for an empty list, but the following loop then has nothing to notify.
      val allOfThosePerformedAdhocMarking = withAdhocConfigurator.all {
        it.isAdhocConfiguratorId(adhocProjectConfigurator.configuratorId)
      }
      if (allOfThosePerformedAdhocMarking) {
        withAdhocConfigurator.forEach {
          adhocProjectConfigurator.updateListener?.invoke(triggeredAddress, it)
        }
      }
    }
    // This runs after the change above, so it sees any root marked there; each deletion runs in
    // its own change.
    val knownWorkspaceRoot = editorLayout.document.findWorkspaceRootEntity()
    if (knownWorkspaceRoot != null && triggeredAddress != null) {
      val singleFileRoots = roots.filter { it.isSingleFile && it.fileAddress == triggeredAddress }
      for (sharedProjectRoot in singleFileRoots) {
        change {
          shared {
            delete(sharedProjectRoot)
          }
        }
      }
    }
  }
}

/**
 * Marks a root at the workspace directory when one is known, without activating it here. Otherwise
 * it marks a root at the triggering file itself and activates it, unless a single-file root with
 * the same backend label and address already exists.
 */
private fun ChangeScope.markProjectRootEntity(
  knownWorkspaceRoot: SharedWorkspaceRootEntity?,
  adhocProjectConfigurator: AdhocProjectConfiguration,
  triggeredAddress: FileAddress?,
  sharedProjectRoots: Set<SharedProjectRootEntity>
): SharedProjectRootEntity? {
  if (knownWorkspaceRoot != null) {
    return markProjectRoot(knownWorkspaceRoot,
                           knownWorkspaceRoot.dirAddress,
                           adhocProjectConfigurator.backendLabel,
                           adhocProjectConfigurator.configuratorId)
  }
  else {
    // Without a workspace root or a file address there is nowhere to place a root, so nothing is
    // marked.
    if (triggeredAddress == null) {
      return null
    }
    val sameRootExists = sharedProjectRoots.filter {
      it.tag == Tag(adhocProjectConfigurator.backendLabel, triggeredAddress)
    }
    if (sameRootExists.any { it.isSingleFile }) {
      return null
    }
    else {
      val sharedProjectRootEntity = markProjectRoot(null,
                                                    triggeredAddress,
                                                    adhocProjectConfigurator.backendLabel,
                                                    adhocProjectConfigurator.configuratorId)
      activateSharedProjectRoot(sharedProjectRootEntity)
      return sharedProjectRootEntity
    }
  }
}

/**
 * True when the document's location starts with any external library root address; a document with
 * no location counts as outside libraries.
 */
private val DocumentEntity.isInLibrary
  get() = locationFileAddress?.let { documentLocation ->
    ExternalLibraryRootEntity.fileAddressAttr.values().any { libRoot -> documentLocation.startsWith(libRoot) }
  } ?: false

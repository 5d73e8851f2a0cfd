/*
 * Models the data attached to smart mode problems as a typed open map, and provides entry points
 * that delete, create or update problem entities. Each private key has a dotted string name and
 * backs a getter and a with-builder. Every builder returns the map produced by assoc, so callers
 * can chain builders starting from EmptyProblemData. Project roots are stored by UID and resolved
 * back to entities when read. Deletion matches entities on the pair of problem id and root UID,
 * while create-or-update hands its work to an implementation function.
 */
package fleet.plugins.smartMode.common.api

import com.jetbrains.rhizomedb.entities
import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.SharedChangeScope
import fleet.kernel.byUidOrNull
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import fleet.plugins.smartMode.common.impl.createOrUpdateSmartModeProblemEntityImpl
import fleet.util.UID
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

// the data we pass to the smart mode problems
private val ProblemCategoryKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.category", String.serializer())
private val ProblemTitleKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.title", String.serializer())
private val ProblemExtendedTitleKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.extendedTitle", String.serializer())
private val ProblemDescriptionKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.description", String.serializer())
/**
 * Stores the project root as a UID and not as the entity, so the value can be serialized; the
 * sharedProjectRoot getter turns it back into an entity.
 */
val ProblemSharedProjectRootKey = SerializableKey<UID, SmartModeProblemDomain>("smartMode.sharedProjectRoot", UID.serializer())
private val ProblemHost = SerializableKey<HostId, SmartModeProblemDomain>("smartMode.host", HostId.serializer())
private val ProblemSmartModeRestartRequiredRootTagKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.restart.required.root.tag", String.serializer())
private val ProblemSmartModeStopRequestedRootTagKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.stop.requested.root.tag", String.serializer())

// empty data map
val EmptyProblemData: SerializableOpenMap<SmartModeProblemDomain> = SerializableOpenMap.empty()

// add some builders/getters to the data
val SerializableOpenMap<SmartModeProblemDomain>.category get() = get(ProblemCategoryKey)
/**
 * Each with-builder returns the map from assoc, so calls chain, for example
 * EmptyProblemData.withCategory(c).withTitle(t).
 */
fun SerializableOpenMap<SmartModeProblemDomain>.withCategory(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemCategoryKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.title get() = get(ProblemTitleKey)
fun SerializableOpenMap<SmartModeProblemDomain>.withTitle(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemTitleKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.extendedTitle get() = get(ProblemExtendedTitleKey)
fun SerializableOpenMap<SmartModeProblemDomain>.withExtendedTitle(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemExtendedTitleKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.restartRequiredRootTag get() = get(ProblemSmartModeRestartRequiredRootTagKey)
fun SerializableOpenMap<SmartModeProblemDomain>.withRestartRequiredRootTag(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemSmartModeRestartRequiredRootTagKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.stopRequestedRootTag get() = get(ProblemSmartModeStopRequestedRootTagKey)
fun SerializableOpenMap<SmartModeProblemDomain>.withStopRequestedRootTag(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemSmartModeStopRequestedRootTagKey, value)

/**
 * Despite the name descriptor, this getter reads the description key, and withDescriptor below
 * writes that same key.
 */
val SerializableOpenMap<SmartModeProblemDomain>.descriptor get() = get(ProblemDescriptionKey)
fun SerializableOpenMap<SmartModeProblemDomain>.withDescriptor(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemDescriptionKey, value)

/**
 * Yields null when no UID is stored or when byUidOrNull finds no entity for it; a found entity is
 * cast to SharedProjectRootEntity.
 */
val SerializableOpenMap<SmartModeProblemDomain>.sharedProjectRoot
  get() = get(ProblemSharedProjectRootKey)?.let { byUidOrNull(it) as SharedProjectRootEntity? }

val SerializableOpenMap<SmartModeProblemDomain>.host
  get() = get(ProblemHost)

fun SerializableOpenMap<SmartModeProblemDomain>.withHost(host: HostId): SerializableOpenMap<SmartModeProblemDomain> =
  assoc(ProblemHost, host)

/**
 * Removes problem entities for a problem id, with the root passed as a UID instead of an entity.
 */
fun SharedChangeScope.deleteSmartModeProblemEntity(id: SmartModeProblemId, sharedProjectRootEntityUid: UID?) {
  // Deletes every entity whose key equals the pair (id, sharedProjectRootEntityUid), and a null
  // UID takes part in that pair as given; when nothing matches, nothing is deleted.
  SmartModeProblemEntity.keyAttr.entities(id to sharedProjectRootEntityUid).forEach { delete(it) }
}

/**
 * If a problem matching on [problemId] and [sharedProjectRootEntity] exists, it will be updated.
 * Otherwise, a new problem entity is created.
 */
fun SharedChangeScope.createOrUpdateSmartModeProblemEntity(
  problemId: SmartModeProblemId,
  sharedProjectRootEntity: SharedProjectRootEntity?,
  severity: SmartModeProblemSeverity,
  problemData: SerializableOpenMap<SmartModeProblemDomain>
) {
  // Forwards all four arguments unchanged, so any change to how problems are matched or written
  // belongs in the implementation function.
  createOrUpdateSmartModeProblemEntityImpl(
    problemId,
    sharedProjectRootEntity,
    severity,
    problemData,
  )
}

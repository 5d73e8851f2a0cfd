package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.get
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.api.ProblemSharedProjectRootKey
import fleet.plugins.smartMode.common.api.SmartModeProblemDomain
import fleet.plugins.smartMode.common.api.SmartModeProblemId
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.util.UID
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.nullable

/**
 * A smart-mode problem of one id, for one shared project root or for none.
 */
data class SmartModeProblemEntity(override val eid: EID) : Entity {
  val id: SmartModeProblemId by idAttr
  val severity: SmartModeProblemSeverity by severityAttr
  val problemData: SerializableOpenMap<SmartModeProblemDomain> by problemDataAttr

  companion object : DurableEntityType<SmartModeProblemEntity>(SmartModeProblemEntity::class, ::SmartModeProblemEntity) {
    /**
     * The id with the root's UID: unique, so there is one problem entity per id and root.
     */
    val keyAttr = requiredValue("key", PairSerializer(SmartModeProblemId.serializer(), UID.serializer().nullable), Indexing.UNIQUE)
    val idAttr = requiredValue("id", SmartModeProblemId.serializer(), Indexing.INDEXED)
    val severityAttr = requiredValue("severity", SmartModeProblemSeverity.serializer())
    val problemDataAttr = requiredTransient<SerializableOpenMap<SmartModeProblemDomain>>("problemData")
  }
}

/**
 * Upserts on the id and the root's UID; the root's UID also goes into the problem data.
 */
fun SharedChangeScope.createOrUpdateSmartModeProblemEntityImpl(
  problemId: SmartModeProblemId,
  sharedProjectRootEntity: SharedProjectRootEntity?,
  severity: SmartModeProblemSeverity,
  problemData: SerializableOpenMap<SmartModeProblemDomain>,
): SmartModeProblemEntity {
  val rootUid = sharedProjectRootEntity?.get(Durable.id)
  return upsert(SmartModeProblemEntity, SmartModeProblemEntity.keyAttr, problemId to rootUid) {
    it[SmartModeProblemEntity.idAttr] = problemId
    it[SmartModeProblemEntity.severityAttr] = severity
    it[SmartModeProblemEntity.problemDataAttr] = rootUid?.let { uid -> problemData.assoc(ProblemSharedProjectRootKey, uid) } ?: problemData
  }
}

/*
 * Durable debug-session parent that stores only a required icon attribute; its status and rerun
 * flag are constants rather than values read from the database.
 */
package fleet.common.debug.v2

import com.jetbrains.rhizomedb.EID
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.DurableEntityType

data class AdhocDebugSessionEntity(override val eid: EID) : DebugSessionParentEntity {
    /**
     * Constant, so no stored state can make this report anything but Running.
     */
    override val status: RunNodeStatus get() = RunNodeStatus.Running
    override val canRerun: Boolean get() = false
    val icon: ProtocolIcon by IconAttr

    companion object : DurableEntityType<AdhocDebugSessionEntity>(AdhocDebugSessionEntity::class, ::AdhocDebugSessionEntity) {
        val IconAttr = requiredValue("icon", ProtocolIcon.serializer())
    }
}

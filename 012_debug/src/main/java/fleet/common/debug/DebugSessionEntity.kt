/*
 * Declares the durable database entity for a debug session. It is a data class around an entity
 * id, and its properties read the attributes declared in its companion object. The companion also
 * registers the type with DebugEntity as its supertype.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing

import fleet.common.debug.v2.DebugSessionParentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebuggerId

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

data class DebugSessionEntity(override val eid: EID) : DebugEntity {
  val parent: DebugSessionParentEntity by parentAttr

  val title: String by TitleAttr

  val parameters: JsonElement by ParametersAttr

  val debugSessionId: DebugSessionId by DebugSessionIdAttr

  val debuggerId: DebuggerId by DebuggerIdAttr

  val isRepl: Boolean by IsReplAttr

  val projectRoot: SharedProjectRootEntity? by ProjectRootAttr

  /**
   * Sessions have no value presentation, so this always returns null whatever attributes are
   * stored.
   */
  override val valuePresentation: DebugValuePresentation? get() = null

  companion object : DurableEntityType<DebugSessionEntity>(DebugSessionEntity::class,
                                                           ::DebugSessionEntity,
                                                           DebugEntity) {
    val parentAttr = requiredRef<DebugSessionParentEntity>("parent")
    val TitleAttr = requiredValue("title", String.serializer())
    /**
     * Parameters are kept as a raw JsonElement, so this type does not check their shape.
     */
    val ParametersAttr = requiredValue("parameters", JsonElement.serializer())
    /**
     * This is the only attribute in this type declared with Indexing.UNIQUE; the other values are
     * stored unindexed.
     */
    val DebugSessionIdAttr = requiredValue("debugSessionId", DebugSessionId.serializer(), Indexing.UNIQUE)
    val DebuggerIdAttr = requiredValue("debuggerId", DebuggerId.serializer())
    val IsReplAttr = requiredValue("isRepl", Boolean.serializer())
    /**
     * This is an optional reference, so projectRoot reads null when no root was set; every other
     * attribute here is required.
     */
    val ProjectRootAttr = optionalRef<SharedProjectRootEntity>("projectRoot")
  }
}

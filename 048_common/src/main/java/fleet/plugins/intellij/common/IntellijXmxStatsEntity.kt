/*
 * Declares a durable entity that stores system memory and an Xmx value, both in megabytes,
 * together with a startedAndNotOOM flag. Each property reads through a required attribute defined
 * in the companion object. The attributes are keyed by the given string names and serialized with
 * the built-in Kotlin serializers.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

public data class IntellijXmxStatsEntity(
  override val eid: Int,
) : Entity {
  public val systemMemoryMb: Int by systemMemoryMbAttr

  public val xmxMb: Int by xmxMbAttr

  public val startedAndNotOOM: Boolean by startedAndNotOOMAttr

  public companion object : DurableEntityType<IntellijXmxStatsEntity>(IntellijXmxStatsEntity::class,
      ::IntellijXmxStatsEntity) {
    public val systemMemoryMbAttr: Attributes<IntellijXmxStatsEntity>.Required<Int> = requiredValue<Int>("systemMemoryMb", Int.serializer())

    public val xmxMbAttr: Attributes<IntellijXmxStatsEntity>.Required<Int> = requiredValue<Int>("xmxMb", Int.serializer())

    public val startedAndNotOOMAttr: Attributes<IntellijXmxStatsEntity>.Required<Boolean> = requiredValue<Boolean>("startedAndNotOOM", Boolean.serializer())
  }
}

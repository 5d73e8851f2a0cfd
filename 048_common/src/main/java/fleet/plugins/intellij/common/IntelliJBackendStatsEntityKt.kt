/*
 * Adds a ChangeScope extension that creates one IntellijXmxStatsEntity inside a shared block,
 * keyed by a fresh random UID, and sets its memory and startup attributes.
 */
@file:JvmName("IntelliJBackendStatsEntityKt")

package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.util.UID

fun ChangeScope.createXmxStatsEntity(xmxMb:Int, systemMemoryMb:Int, startedAndNotOOM:Boolean){
  shared{
    withKey(UID.random()){
      new(IntellijXmxStatsEntity){
        it[IntellijXmxStatsEntity.systemMemoryMbAttr] = systemMemoryMb
        it[IntellijXmxStatsEntity.xmxMbAttr] = xmxMb
        it[IntellijXmxStatsEntity.startedAndNotOOMAttr] = startedAndNotOOM
      }
    }
  }
}

/*
 * A function object that, given a ChangeScope, attaches the JVM debugger to the stored debug
 * address.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.java.common.attachJvmDebugger
import fleet.java.protocol.JvmDebugAddress

internal class AttachJvmDebugger(
  private val jvmDebugAddress: JvmDebugAddress
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.attachJvmDebugger(jvmDebugAddress)
  }
}

// Stand-in for the host's kernel: a shared change whose result is read back as a replaying value.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope

fun <T> ChangeScope.sharedRead(f: SharedChangeScope.() -> T): ReplayingValue<T> = ReplayingValue(shared(f))

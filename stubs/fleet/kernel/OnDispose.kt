// Stand-in for the host's kernel: reacting to an entity's deletion.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.onDispose
import fleet.kernel.rete.Rete
import kotlinx.coroutines.Job

/** Runs [f] once [entity] is deleted. */
fun onDispose(entity: Entity, rete: Rete, f: () -> Unit): Job = entity.onDispose(rete.scope) { f() }

@JvmName("onDisposeOf")
fun Entity.onDispose(rete: Rete, f: () -> Unit): Job = onDispose(this, rete, f)

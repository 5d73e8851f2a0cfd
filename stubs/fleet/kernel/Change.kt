// Stand-in for the host's kernel: running a change on the in-memory store, and its shared part.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity

internal object SharedChange : SharedChangeScope()

internal object LocalChange : ChangeScope()

/** Runs [f] as one change of the store; reactive queries answer again after it. */
suspend fun <T> change(f: ChangeScope.() -> T): T = DB.current.change(LocalChange, f)

/** The part of a change that all clients see. */
fun <T> ChangeScope.shared(f: SharedChangeScope.() -> T): T = (this as? SharedChangeScope ?: SharedChange).f()

fun isShared(entity: Entity): Boolean = DB.current.isShared(entity.eid)

/** [child] is deleted with [parent]. */
fun ChangeScope.cascadeDelete(parent: Entity, child: Entity) = db.cascade(parent.eid, child.eid)

fun SharedChangeScope.sharedCascadeDelete(parent: Entity, child: Entity) = cascadeDelete(parent, child)

/** The same from a change that is not yet shared: the cascade goes to the shared part. */
fun ChangeScope.sharedCascadeDelete(parent: Entity, child: Entity) = shared { sharedCascadeDelete(parent, child) }

/** Runs [f] with a key for the entities it creates; the one in-memory store needs none. */
fun <T> ChangeScope.withKey(key: Any, f: ChangeScope.() -> T): T = f()

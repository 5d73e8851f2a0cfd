package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity

/** The store's one instance of this entity, so that two refs to it are the same object (`===`). */
@Suppress("UNCHECKED_CAST")
internal val <E : Entity> E.ref: E
  get() = (DB.current.entity(eid)?.takeIf { it::class == this::class } as E?) ?: this

@get:JvmName("getRefOrNull")
internal val <E : Entity> E?.ref: E?
  get() = this?.ref

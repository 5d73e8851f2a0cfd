// Stand-in for the host's entity database (com.jetbrains.rhizomedb.impl): the entity of an id, which must exist.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity

fun entity(eid: EID): Entity = DB.current.entity(eid) ?: error("entity $eid does not exist")

// Stand-in for the host's entity database: an entity, a typed view of one id in the in-memory store.
package com.jetbrains.rhizomedb

interface Entity {
  val eid: EID
}

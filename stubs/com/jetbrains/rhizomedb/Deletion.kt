// Stand-in for the host's entity database: deleting an entity in the change running on this thread.
package com.jetbrains.rhizomedb

fun Entity.delete() = DB.current.changeScope().run { this@delete.delete() }

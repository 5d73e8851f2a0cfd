// Stand-in for the host's entity database: watching the facts (novelty) that a change writes.
package com.jetbrains.rhizomedb

/** The same writer, telling [listener] too of each fact written through it. */
fun Mut.collectingNovelty(listener: (Datom) -> Unit): Mut =
  Mut { datom -> noveltyListener?.invoke(datom); listener(datom) }

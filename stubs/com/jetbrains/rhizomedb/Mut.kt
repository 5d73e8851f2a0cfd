// Stand-in for the host's entity database (com.jetbrains.rhizomedb.Mut): the writer of a change, which may tell a listener each fact it writes.
package com.jetbrains.rhizomedb

class Mut(val noveltyListener: ((Datom) -> Unit)?)

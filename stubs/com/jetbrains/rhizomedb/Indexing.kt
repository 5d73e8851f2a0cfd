// Stand-in for the host's entity database: how a value attribute is indexed (UNIQUE keeps one entity per value).
package com.jetbrains.rhizomedb

enum class Indexing { NOT_INDEXED, INDEXED, UNIQUE }

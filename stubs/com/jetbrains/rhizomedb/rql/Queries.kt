// Stand-in for the host's entity database query language (SQL over the store's entities); the stand-in has no query engine, so every query fails with that.
package com.jetbrains.rhizomedb.rql

import com.jetbrains.rhizomedb.DB

fun DB.executeQuery(query: String): QueryResult = throw UnsupportedOperationException("the stand-in store runs no queries")

// Stand-in for the host's entity database query language: the columns and rows a query gave.
package com.jetbrains.rhizomedb.rql

data class QueryResult(val columnLabels: List<String>, val rows: List<List<Any?>>)

// Stand-in for the host's entity database: the schema version of a durable entity class.
package com.jetbrains.rhizomedb

@Target(AnnotationTarget.CLASS)
annotation class Version(val version: String)

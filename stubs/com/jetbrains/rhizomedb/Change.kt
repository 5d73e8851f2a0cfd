// Stand-in for the host's entity database: one applied change, by the version of the store it made.
package com.jetbrains.rhizomedb

class Change(val version: Long)

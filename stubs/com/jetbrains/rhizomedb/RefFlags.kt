// Stand-in for the host's entity database: flags of a reference attribute.
package com.jetbrains.rhizomedb

enum class RefFlags {
  /** One holder per referenced entity. */
  UNIQUE,
  /** Deleting the holder deletes the referenced entity. */
  CASCADE_DELETE,
  /** Deleting the referenced entity deletes the holder. */
  CASCADE_DELETE_BY,
}

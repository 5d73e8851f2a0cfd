// Stand-in for the host's entity database: an entity that has a text to show for it.
package com.jetbrains.rhizomedb

interface Presentable {
  val presentableText: String
}

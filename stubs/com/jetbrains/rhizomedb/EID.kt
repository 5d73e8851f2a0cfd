// Stand-in for the host's entity database: an entity's id (the code uses both EID and Int for it).
package com.jetbrains.rhizomedb

typealias EID = Int

// Stand-in for the host's file model: the separator of an address's path (the stand-in's paths use '/' on every host).
package fleet.common.fs

import fleet.api.FileAddress

val FileAddress.separator: String get() = "/"

// Stand-in for the Skia graphics library's recorded drawing commands; nothing is drawn in this build, so none is ever recorded.
package org.jetbrains.skia

abstract class Picture {
  abstract fun serializeToData(): Data
}

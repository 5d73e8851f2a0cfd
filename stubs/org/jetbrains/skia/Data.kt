// Stand-in for the Skia graphics library's block of bytes.
package org.jetbrains.skia

class Data(val bytes: ByteArray)

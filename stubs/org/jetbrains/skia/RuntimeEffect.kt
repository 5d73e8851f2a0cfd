// Stand-in for the skia graphics library: a shader program (kept as its source; the stand-in compiles and draws nothing).
package org.jetbrains.skia

class RuntimeEffect private constructor(val sksl: String) {
  companion object {
    fun makeForShader(sksl: String): RuntimeEffect = RuntimeEffect(sksl)
  }
}

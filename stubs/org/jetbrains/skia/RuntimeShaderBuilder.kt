// Stand-in for the skia graphics library: a shader program with the values of its uniforms set.
package org.jetbrains.skia

class RuntimeShaderBuilder(val effect: RuntimeEffect) {
  val uniforms = mutableMapOf<String, Any>()

  fun uniform(name: String, value: Float) {
    uniforms[name] = value
  }

  fun uniform(name: String, value: FloatArray) {
    uniforms[name] = value
  }
}

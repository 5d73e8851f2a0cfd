// Stand-in for the skia graphics library: a filter of what is drawn (kept as the shader it runs; nothing is drawn).
package org.jetbrains.skia

class ImageFilter private constructor(val shader: RuntimeShaderBuilder, val childName: String, val input: ImageFilter?) {
  companion object {
    /** A filter that runs [builder]'s shader with the filtered image bound to its child [shaderName] ([input] null: the source image). */
    fun makeRuntimeShader(builder: RuntimeShaderBuilder, shaderName: String, input: ImageFilter?): ImageFilter =
      ImageFilter(builder, shaderName, input)
  }
}

// Stand-in for the ML library's feature declaration (com.jetbrains.ml.api.feature.FeatureDeclaration).
package com.jetbrains.ml.api.feature

class FeatureDeclaration<T>(val name: String, val descriptionProvider: () -> String) {
  fun with(value: T): Feature = Feature(this, value)

  companion object {
    fun float(name: String, descriptionProvider: () -> String) = FeatureDeclaration<Float>(name, descriptionProvider)
    fun text(name: String, descriptionProvider: () -> String) = FeatureDeclaration<String>(name, descriptionProvider)
    fun boolean(name: String, descriptionProvider: () -> String) = FeatureDeclaration<Boolean>(name, descriptionProvider)
    fun int(name: String, descriptionProvider: () -> String) = FeatureDeclaration<Int>(name, descriptionProvider)
  }
}

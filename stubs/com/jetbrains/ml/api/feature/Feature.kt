// Stand-in for the ML library's feature value (com.jetbrains.ml.api.feature.Feature).
package com.jetbrains.ml.api.feature

class Feature(val declaration: FeatureDeclaration<*>, val value: Any?)

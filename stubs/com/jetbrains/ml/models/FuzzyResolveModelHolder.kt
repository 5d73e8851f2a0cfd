// Stand-in for the ML model package that ships the fuzzy-resolve model (com.jetbrains.ml.models.FuzzyResolveModelHolder); no model file ships here.
package com.jetbrains.ml.models

object FuzzyResolveModelHolder {
  const val MODEL_ID = "fuzzy_resolve"
}

// Stand-in for the ML library's regression model (com.jetbrains.ml.tools.model.RegressionModel).
package com.jetbrains.ml.tools.model

import com.jetbrains.ml.api.feature.Feature

interface RegressionModel {
  fun predict(features: List<Feature>): Double
}

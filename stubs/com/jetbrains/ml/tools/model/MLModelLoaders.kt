// Stand-in for the ML library's model loaders (com.jetbrains.ml.tools.model.MLModelLoaders).
package com.jetbrains.ml.tools.model

import com.jetbrains.ml.tools.model.catboost.CatBoostDistributionFormat

object MLModelLoaders {
  class Regressor(val reader: ModelDistributionReaders.FromJavaResources, val format: CatBoostDistributionFormat)
}

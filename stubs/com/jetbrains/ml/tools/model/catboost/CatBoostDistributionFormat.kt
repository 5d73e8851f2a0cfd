// Stand-in for the ML library's CatBoost model format (com.jetbrains.ml.tools.model.catboost.CatBoostDistributionFormat).
package com.jetbrains.ml.tools.model.catboost

class CatBoostDistributionFormat

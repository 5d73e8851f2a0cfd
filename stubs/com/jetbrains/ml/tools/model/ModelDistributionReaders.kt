// Stand-in for the ML library's model file readers (com.jetbrains.ml.tools.model.ModelDistributionReaders).
package com.jetbrains.ml.tools.model

object ModelDistributionReaders {
  class FromJavaResources(val resourceClass: Class<*>, val modelId: String)
}

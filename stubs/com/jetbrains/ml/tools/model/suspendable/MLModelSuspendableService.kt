// Stand-in for the ML library's model service (com.jetbrains.ml.tools.model.suspendable.MLModelSuspendableService).
package com.jetbrains.ml.tools.model.suspendable

import com.jetbrains.ml.tools.model.MLModelLoaders

class MLModelSuspendableService(val loader: MLModelLoaders.Regressor)

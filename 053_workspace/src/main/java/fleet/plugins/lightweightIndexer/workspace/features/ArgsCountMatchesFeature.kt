package fleet.plugins.lightweightIndexer.workspace.features

object ArgsCountMatchesFeature {

    /**
     * 1 when the call passes as many arguments as the declaration can take, else 0: at least the
     * parameters without a default value, and at most all of them unless one is a vararg.
     */
    fun extract(callInfo: CallInfo, parameters: List<ParameterInfo>): Int {
        val count = callInfo.arguments.size
        val required = parameters.count { it.defaultValueText == null && !it.isVararg }
        val fits = count >= required && (count <= parameters.size || parameters.any { it.isVararg })
        return if (fits) 1 else 0
    }
}

package valvoRo.indenter

/**
 * For each node, the first rule that accepts it applies.
 */
class IndenterRulesSet(val rules: List<IndentingRule>)

package fleet.ai.completion.frontend.debug.history

/**
 * A piece of a view laid out in the scope it is given (a row, a column or the view itself).
 */
internal typealias RL<T> = (T) -> Unit

package fleet.plugins.devkit.frontend.db

/** Each element's facts, one after another. */
internal fun <T, R> Sequence<T>.flatMapIterable(f: (T) -> Iterable<R>): Sequence<R> = flatMap { f(it).asSequence() }

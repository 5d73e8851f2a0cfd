// Stand-in for the host's usage statistics: a reported number coarsened to the power of two at or below it, so that no exact size is told.
package fleet.frontend.fus

fun anonymize2(value: Long): Long = if (value <= 0) value else java.lang.Long.highestOneBit(value)

fun anonymize2(value: Int): Int = if (value <= 0) value else Integer.highestOneBit(value)

// Stand-in for the host's enum set type (fleet.util.EnumSet): the JVM's.
package fleet.util

typealias EnumSet<E> = java.util.EnumSet<E>

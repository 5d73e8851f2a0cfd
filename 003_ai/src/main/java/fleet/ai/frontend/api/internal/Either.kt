package fleet.ai.frontend.api.internal

/**
 * Each variant fixes the other side to Nothing, so with covariant parameters Left<A> is an
 * Either<A, B> for any B.
 */
internal sealed interface Either<out LeftType, out RightType> {
  data class Left<LeftType>(val value: LeftType) : Either<LeftType, Nothing>

  data class Right<RightType>(val value: RightType) : Either<Nothing, RightType>
}

// Stand-in for the host UI toolkit's animations: the animations the host ships, by name.
package fleet.compose.theme.components

object Lottie {
  fun StopToSendAnimationDark(): LottieComposition = LottieComposition("stop-to-send-dark")
  fun StopToSendAnimationLight(): LottieComposition = LottieComposition("stop-to-send-light")
  fun SendToStopAnimationDark(): LottieComposition = LottieComposition("send-to-stop-dark")
  fun SendToStopAnimationLight(): LottieComposition = LottieComposition("send-to-stop-light")
}

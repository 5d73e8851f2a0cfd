/*
 * Builds an exception-style notification through createExceptionNotification instead of
 * showNotification, and feeds it a synthetic ExceptionEvent whose ThrowableHolder describes an
 * IllegalStateException. It needs a ChangeScope, so it runs inside a change. The plugin scope held
 * by the class is handed over as the coroutine scope.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.exceptions.createExceptionNotification
import fleet.kernel.plugins.PluginScope
import fleet.util.ExceptionEvent
import fleet.util.ThrowableHolder

/**
 * Holds the plugin scope only to pass it on as the notification's coroutine scope each time invoke
 * runs.
 */
class ExceptionNotification(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity {
        // An IllegalStateException is constructed but never thrown, only to read the stack at this
        // point. Each frame becomes its StackTraceElement string, so the trace shows the call path
        // that reached invoke.
        val stackTrace = IllegalStateException().stackTrace.map { it.toString() }
        // The message is one long literal of three paragraphs, each break being a newline followed
        // by leading spaces. The type is a plain name string, and the last two ThrowableHolder
        // parameters are passed by position as null. logMsg and componentId are fixed literals.
        return createExceptionNotification(
            change = changeScope,
            coroutineScope = pluginScope,
            exceptionEvent = ExceptionEvent(
                throwable = ThrowableHolder(
                    message = "(1) Lorem ipsum dolor sit amet, consectetur adipiscing elit. " +
                            "Donec lobortis dictum nunc quis sodales. Vivamus mollis a elit at auctor. " +
                            "Donec eget leo ex. Nullam rhoncus tellus in pellentesque accumsan. " +
                            "Maecenas non maximus nisi. Phasellus mattis aliquam posuere. Proin maximus cursus lobortis. " +
                            "Vestibulum pharetra finibus leo sit amet tempus. Cras rutrum sodales mi, " +
                            "et sagittis tellus mollis ultrices. Curabitur at tellus bibendum, lacinia tortor ut, " +
                            "tincidunt nibh. Vivamus placerat est libero. Nulla placerat elementum porta. " +
                            "Sed eget nibh sapien.\n" +
                            "              Nam elementum, lorem eget accumsan tincidunt, mauris dui luctus eros, " +
                            "a consequat odio arcu quis leo. Etiam felis neque, eleifend ac blandit id, " +
                            "gravida at orci. Curabitur posuere ipsum in tempus rutrum. Integer aliquet augue est, " +
                            "et rhoncus quam interdum a. Vestibulum tempor massa et magna congue, " +
                            "in mollis dui dapibus. In non nunc vitae est rutrum elementum eu in justo. Cras varius gravida pretium.\n" +
                            "              Pellentesque risus arcu, maximus laoreet tristique id, sollicitudin et ante. " +
                            "Morbi eros ex, rutrum vel sapien sit amet, rutrum sodales nulla. Aenean vitae massa erat. " +
                            "Sed gravida sodales felis, vel ultricies urna vehicula quis. Phasellus ut vehicula lorem. " +
                            "Nunc dignissim arcu dignissim porta luctus. Donec vulputate enim id dapibus eleifend. " +
                            "Mauris eget dui varius, faucibus sapien sit amet, tempus nunc. Sed nec ante viverra, " +
                            "convallis lorem in, ultrices purus. Vivamus aliquam fermentum laoreet. " +
                            "Pellentesque viverra arcu sed nisi aliquam, vel ultrices velit mattis. " +
                            "Sed quis odio eleifend, sollicitudin augue id, laoreet risus. Phasellus feugiat odio at dui sagittis dictum. " +
                            "Donec pharetra vitae arcu eu ultrices.",
                    type = "IllegalStateException",
                    stackTrace = stackTrace,
                    null,
                    null,
                ),
                logMsg = "LogMessage",
                componentId = "ComponentName"
            )
        )
    }
}

@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import org.greenrobot.eventbus.EventBus

/** Registers [subscriber] with the default EventBus unless it is registered already. */
fun registerEvent(subscriber: Any) {
    val bus = EventBus.getDefault()
    if (!bus.isRegistered(subscriber)) bus.register(subscriber)
}

/** Unregisters [subscriber] from the default EventBus if it is registered. */
fun unregisterEvent(subscriber: Any) {
    val bus = EventBus.getDefault()
    if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
}

/** The app-wide local broadcast manager, for broadcasts that stay inside the app. */
fun getLocalBroadcastManager(context: android.content.Context): androidx.localbroadcastmanager.content.LocalBroadcastManager =
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)

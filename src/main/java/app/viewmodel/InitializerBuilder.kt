/*
 * Collects one class-and-lambda pair per addInitializer call. build passes all of them to an
 * InitializerViewModelFactory, where a later initializer for the same class wins.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

public class InitializerBuilder internal constructor() {
    private val initializers: MutableList<ViewModelInitializer<*>> = mutableListOf()

    public fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T,
    ) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    internal fun build(): ViewModelProvider.Factory =
        InitializerViewModelFactory(*initializers.toTypedArray())
}

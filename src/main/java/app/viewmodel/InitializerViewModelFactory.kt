/*
 * Creates ViewModels by matching the requested class exactly against its initializers and running
 * the matching lambda with the given extras. The two-argument create scans every initializer, so
 * the last match wins. A subclass or superclass does not count as a match. If nothing matches, or
 * the lambda's result cannot be cast to T, it throws IllegalArgumentException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class InitializerViewModelFactory(
    vararg initializers: ViewModelInitializer<*>,
) : ViewModelProvider.Factory {
    private val initializers = initializers

    // The lifecycle 2.3 factory passes no extras, so its initializers get the empty set.
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, CreationExtras.Empty)

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        initializers.forEach { initializer ->
            if (initializer.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = initializer.initializer.invoke(extras) as? T
            }
        }
        return viewModel
            ?: throw IllegalArgumentException(
                "No initializer set for given class ${modelClass.name}"
            )
    }
}

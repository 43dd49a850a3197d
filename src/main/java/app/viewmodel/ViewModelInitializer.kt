/*
 * Pairs a ViewModel class with the lambda that builds it from CreationExtras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

public class ViewModelInitializer<T : ViewModel>(
    public val clazz: Class<T>,
    public val initializer: CreationExtras.() -> T,
)

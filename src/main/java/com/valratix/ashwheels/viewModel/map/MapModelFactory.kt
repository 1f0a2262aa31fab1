/*
 * Hands ViewModelProvider a MapModel built on the repository passed in.
 */
package com.valratix.ashwheels.viewModel.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valratix.ashwheels.repository.MapRepository

/**
 * Builds MapModel around the given repository.
 */
class MapModelFactory(private val repository: MapRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MapModel::class.java)) {
            return MapModel(repository) as T
        }
        // Any requested class that MapModel is not a subtype of ends here with an exception.
        throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    }
}

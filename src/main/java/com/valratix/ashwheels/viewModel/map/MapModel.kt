/*
 * Passes direction requests from a map screen to MapRepository. The getters expose the
 * repository's LiveData, so response, loading and error values all come from the repository, and
 * getDirection itself returns nothing.
 */
package com.valratix.ashwheels.viewModel.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratix.ashwheels.model.mapRoute.MapDirectionResponse
import com.valratix.ashwheels.repository.MapRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapModel(val repository: MapRepository) : ViewModel() {

    val directionResponse: LiveData<MapDirectionResponse>
        get() = repository.directionResponse

    val loading: MutableLiveData<Boolean>
        get() = repository.loading

    val errorMessage: MutableLiveData<String>
        get() = repository.errorMessage

    /**
     * Launched in viewModelScope on the main dispatcher, so it stops when the ViewModel is
     * cleared.
     */
    fun getDirection(origin: String,  destination : String, mapKey:String) {
        viewModelScope.launch(Dispatchers.Main) {
            repository.getDirection(origin, destination, mapKey);
        }

    }
}

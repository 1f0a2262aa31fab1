package com.valratix.ashwheels.viewModel.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratix.ashwheels.model.mapRoute.MapDirectionResponse
import com.valratix.ashwheels.repository.MapRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapModel(val maPRepository: MapRepository) : ViewModel() {

    /**
     * Delegates to the repository on every read, so loading, error and result state live there and
     * not in this model.
     */
    val directionResponse: LiveData<MapDirectionResponse>
        get() = maPRepository.directionResponse

    val loading: MutableLiveData<Boolean>
        get() = maPRepository.loading

    val errorMessage: MutableLiveData<String>
        get() = maPRepository.errorMessage

    fun getDirection(origin: String,  destination : String, mapKey:String) {
        // Launched on the main thread; clearing the ViewModel cancels the request's coroutine.
        viewModelScope.launch(Dispatchers.Main) {
            maPRepository.getDirection(origin, destination, mapKey);
        }

    }
}

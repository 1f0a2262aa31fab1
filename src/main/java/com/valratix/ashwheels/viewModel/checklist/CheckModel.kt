/*
 * Connects a checklist screen to CheckListRepository and holds no state of its own. Each property
 * getter returns the repository's current LiveData. submitCheckList hands its three strings to the
 * repository, and the results reach observers only through that LiveData.
 */
package com.valratix.ashwheels.viewModel.checklist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratix.ashwheels.model.mapRoute.CheckListManPowerResponse
import com.valratix.ashwheels.repository.CheckListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckModel(private val checkListRepository: CheckListRepository) : ViewModel() {

    val checkListManPowerResponse: LiveData<CheckListManPowerResponse>
        get() = checkListRepository.checkListManPowerResponse

    val loading: MutableLiveData<Boolean>
        get() = checkListRepository.loading

    val errorMessage: MutableLiveData<String>
        get() = checkListRepository.errorMessage

    /**
     * Runs in viewModelScope on the main dispatcher, so the call is cancelled once the ViewModel
     * is cleared.
     */
    fun submitCheckList(user_id : String,odo_meter_reading : String,checklist: String ) {
        viewModelScope.launch(Dispatchers.Main) {
            checkListRepository.submitManPowerCheckList(user_id,odo_meter_reading,checklist)

        }

    }
}

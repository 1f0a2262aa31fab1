/*
 * Hands ViewModelProvider a CheckModel built on the repository passed in.
 */
package com.valratix.ashwheels.viewModel.checklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valratix.ashwheels.repository.CheckListRepository

/**
 * Builds CheckModel around the given repository.
 */
class CheckListModelFactory(private val checkListRepository: CheckListRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also true when a supertype such as ViewModel is asked for, which then gets a CheckModel
        // too.
        if (modelClass.isAssignableFrom(CheckModel::class.java)) {
            return CheckModel(checkListRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    }
}

package com.dorvarex.hostclient

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds one observable Boolean state, which has no value until something sets it.
 */
class OnlineViewModel : ViewModel() {
    val stateLiveData = MutableLiveData<Boolean>()
}

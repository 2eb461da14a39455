/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.im.hide.viewmodel

import com.dorvarex.callme.framework.viewmodle.BaseViewModel

class ChatMainFragViewModel : BaseViewModel() {

}

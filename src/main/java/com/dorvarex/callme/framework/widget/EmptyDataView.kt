package com.dorvarex.callme.framework.widget

/** The states a list shows in place of its data. */
class EmptyDataView {
    enum class Model {
        LOADING,
        NO_DATA,
        NETWORK_ERROR,
        REQUEST_ERROR
    }
}

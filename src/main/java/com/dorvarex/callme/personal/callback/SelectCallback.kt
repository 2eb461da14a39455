package com.dorvarex.callme.personal.callback

import com.dorvarex.callme.personal.model.MyIncomeBean

/**
 * Told which income entry is selected, each time the selected row is shown.
 */
interface SelectCallback {
    fun selectItem(t: MyIncomeBean)
}

/*
 * Declares three anchor queries, and each one reports its Boolean result through a callback.
 */
package com.dorvarex.callme.personal.api

interface IInUserListService {

    fun anchorSearchUserList(onValueListener: (Boolean) -> Unit)
    fun anchorUserHomeShare(onValueListener: (Boolean) -> Unit)
    fun anchorRecommendUserCard(onValueListener: (Boolean) -> Unit)
}

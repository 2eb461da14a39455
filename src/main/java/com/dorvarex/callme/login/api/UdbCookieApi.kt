package com.dorvarex.callme.login.api

import com.dorvarex.callme.login.bean.UdbLoginResult
import io.reactivex.Observable
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Url

/**
 * The UDB web login: trades the login's one-time password for the osudb web cookie.
 */
interface UdbCookieApi {
    @Get
    fun udbLogin(@Url url: String): Observable<UdbLoginResult>?
}

package com.selnovel.live.gift.http

import io.reactivex.Observable
import tv.athena.http.api.annotations.Param
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.Url

/**
 * The agency pay server: the URL of the agency pay page for the user's country.
 */
interface IPayHttpService {

    class AgencyPayUrl(val url: String? = null)

    class AgencyPayUrlResponse(val code: Int = 0, val data: AgencyPayUrl? = null)

    @Post
    fun getAgencyPayUrl(@Url url: String, @Param("appId") appId: String, @Param("sign") sign: String,
                        @Param("data") data: String, @Param("ticket") ticket: String?,
                        @Param("version") version: String): Observable<AgencyPayUrlResponse>
}

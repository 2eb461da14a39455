/*
 * Declares one POST call that sends a caller-built body with a given Content-Type header and
 * returns the response text as an RxJava Observable.
 */
package com.dorvarex.hostclient.base.deeplink

import io.reactivex.Observable
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Post

interface API {

    @Post(url = "http://attribution.example/conversion/app/2.0")
    fun getDeeplink(@Header(key = "Content-Type") contentType: String, @Body body: String): Observable<String>

}

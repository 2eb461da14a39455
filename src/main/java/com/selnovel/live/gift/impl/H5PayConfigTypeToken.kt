/*
 * Gson type token that ConfigMessageCallback uses to decode the reply's JSON data.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.H5PayConfigBean
import com.google.gson.reflect.TypeToken

class H5PayConfigTypeToken : TypeToken<H5PayConfigBean?>()

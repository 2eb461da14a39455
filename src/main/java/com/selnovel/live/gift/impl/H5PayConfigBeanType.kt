/*
 * Gson type token for decoding a nullable H5PayConfigBean from the MMKV cache.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.H5PayConfigBean
import com.google.gson.reflect.TypeToken

class H5PayConfigBeanType : TypeToken<H5PayConfigBean?>()

/*
 * A BaseFragment subclass with no members of its own.
 */
package com.dorvarex.hostclient.home

import com.dorvarex.callme.framework.platform.BaseFragment

class TestFragment:BaseFragment() {
    companion object{

    }
}

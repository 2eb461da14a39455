/*
 * Shows a photo browser for a list of resources, starting at a given position. The list does not
 * travel in the intent. start stores it in a companion field, and onCreate hands that field and
 * the intent's position to BrowserPhotoFragment.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.BrowserPhotoFragment

class BrowserPhotoActivity : BaseActivity() {

    companion object Launcher {

        /**
         * Shared by every instance. It holds whatever setResources stored last, and it is empty in
         * a fresh process.
         */
        private var resources: List<Resource> = mutableListOf()
        internal fun setResources(anchorResourceList: List<Resource>) {
            resources = anchorResourceList
        }

        /**
         * The list is stored before startActivity because onCreate reads the field only when it
         * runs; a later start replaces it.
         */
        fun start(context: Context, anchorResourceList: List<Resource>, position: Int) {
            setResources(anchorResourceList)
            val intent = Intent(context, BrowserPhotoActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The position comes from the intent and defaults to 0. A restored activity gets its
        // fragment back with the list it had.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(
                android.R.id.content,
                BrowserPhotoFragment.create(
                    Launcher.resources,
                    intent.getIntExtra("position", 0)
                ),
                "BrowserPhotoFragment"
            )
            .commit()
    }
}

/*
 * Routes dispatcher messages to PersonalPageFragment. messages() declares the two message types it
 * accepts, and handlerMessage calls the onMessageEvent overload that matches message.obj.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message

import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.message.ResourcesAddedMessage

import java.lang.ref.WeakReference
import java.util.ArrayList

import tv.athena.core.sly.SlyBridge

class `PersonalPageFragment$$SlyBinder` internal constructor(fragment: PersonalPageFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler  {

    /**
     * Held weakly so the binder does not keep the fragment alive; once the fragment has been
     * collected, incoming messages are simply dropped.
     */
    private val target = WeakReference<PersonalPageFragment>(fragment)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        return ArrayList<SlyBridge.MessageEntry>().apply {
            add(SlyBridge.MessageEntry(ResourcesAddedMessage::class.java,true,false,0L))
            add(SlyBridge.MessageEntry(DeleteResourceMessage::class.java,true,false,0L))
        }
    }

    override fun handlerMessage(message: Message) {
        val fragment = target.get() ?: return
        if (message.obj is ResourcesAddedMessage){
            fragment.onMessageEvent(message.obj as ResourcesAddedMessage)
        }
        if (message.obj is DeleteResourceMessage){
            fragment.onMessageEvent(message.obj as DeleteResourceMessage)
        }
    }

}

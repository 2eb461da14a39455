// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.states;

import com.hummer.im.model.chat.Message;

public class Archived extends Message.State {
}

// Stand-in for the YY service SDK's channel type (outside code that can't be had); the spidercrab
// logger only holds a reference of this type.
package com.yy.platform.baseservice;

public interface IChannel {
}

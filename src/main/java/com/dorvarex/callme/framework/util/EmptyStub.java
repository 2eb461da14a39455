package com.dorvarex.callme.framework.util;

/**
 * 空 stub 类。
 */
public class EmptyStub {
}

package com.cynonex.newktvorder.event;

/**
 * 测试消息总线
 */

public class TestEvent extends EvBaseEvent{
}

/*
 * Event type with no fields or methods of its own; receivers can tell it apart only by its class.
 */
package com.cynonex.newktvorder.event;

public class RefreshRoomEvent extends EvBaseEvent{
}

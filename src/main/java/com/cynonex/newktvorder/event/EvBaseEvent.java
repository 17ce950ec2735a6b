/*
 * Empty common supertype for the event classes, carrying no data or behaviour.
 */
package com.cynonex.newktvorder.event;

public class EvBaseEvent {
}

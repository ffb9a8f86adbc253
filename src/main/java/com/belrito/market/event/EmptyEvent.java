/*
 * Event with no fields, so subscribers can react only to its type.
 */
package com.belrito.market.event;

public class EmptyEvent {

    public EmptyEvent() {

    }
}

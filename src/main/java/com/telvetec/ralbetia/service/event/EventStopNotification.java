/*
 * Empty marker event; its subscriber in the booking service stops that service.
 */
package com.telvetec.ralbetia.service.event;

public class EventStopNotification {
}

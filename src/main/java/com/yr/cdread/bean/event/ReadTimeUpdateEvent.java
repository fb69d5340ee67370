/*
 * Has no fields; the type alone carries the whole message.
 */
package com.yr.cdread.bean.event;

public class ReadTimeUpdateEvent {
}

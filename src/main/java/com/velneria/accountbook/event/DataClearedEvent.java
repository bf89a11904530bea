/*
 * Marker event with no fields; subscribers react only to its class.
 */
package com.velneria.accountbook.event;

public class DataClearedEvent {
}

/*
 * The three service classes, with ECONOMY at ordinal 0 and FIRST at ordinal 2.
 */
package org.springframework.ws.samples.airline.domain;

public enum ServiceClass {

    ECONOMY, BUSINESS, FIRST
}

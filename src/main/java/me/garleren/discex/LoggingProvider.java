/*
 * Wraps the java.util.logging logger named Discex and prefixes messages with [Discex]; low logs at
 * FINE, normal and high at WARNING.
 */
package me.garleren.discex;

import java.util.logging.Logger;

public class LoggingProvider {

    private Logger log = Logger.getLogger("Discex");

    public void low(String st) {
        log.fine("[Discex] : " + st);
    }

    public void normal(String st) {
        log.warning("[Discex] : " + st);
    }

    public void high(String st) {
        log.warning("[Discex] : " + st);
    }

    public void severe(String st) {
        log.severe("[Discex] : " + st);
    }

}

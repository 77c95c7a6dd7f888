/*
 * Static check that treats both null and zero-length strings as empty.
 */
package com.dalnovia.vidom.model;

public class EmptyChecker {
    public static final String LABEL = "a";
    public static boolean isEmpty(String topic) {
        return topic == null || topic.equals("");
    }
}

/*
 * Holds one category's id and name; there are no setters, so fields are set only by
 * deserialization.
 */
package org.norletra.voicepack.model;

/**
 * One voice-pack category as the server lists it (filled by Gson).
 */
public class Category {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

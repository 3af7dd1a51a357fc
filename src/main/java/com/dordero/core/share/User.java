/*
 * Holds the name of the user who shares, fixed at construction.
 */
package com.dordero.core.share;

/** The user that shares. */
public class User {
    private String username;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}

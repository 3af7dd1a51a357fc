/*
 * Thrown by Authorizer.initUser when the login saved no username.
 */
package com.dordero.core.share;

public class AuthorizerException extends Exception {

    public AuthorizerException(String message) {
        super(message);
    }
}

package com.sdk.game.open.exception;

public class ParametersException extends Exception {

    public ParametersException(String message) {
        super(message);
    }
}

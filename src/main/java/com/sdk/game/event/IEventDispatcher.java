package com.sdk.game.event;

public interface IEventDispatcher {

    boolean dispatch(Object... args);
}

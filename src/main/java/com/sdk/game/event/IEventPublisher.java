package com.sdk.game.event;

public interface IEventPublisher {

    void publish(int eventID, Object... args);
}

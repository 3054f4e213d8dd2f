/*
 * A singleton that broadcasts an event ID and its arguments to each registered receiver that is
 * still alive.
 */
package com.sdk.game.event;

public class EventPublisher implements IEventPublisher {

    public static EventPublisher instance() {
        // The holder class creates the instance on first call, relying on class initialization for
        // one-time creation.
        return EventPublisherHolder.instance_;
    }

    @Override
    public void publish(int eventID, Object... args) {
        BaseReceiver.visit(mVisitor, eventID, args);
    }

    private final BaseReceiver.Visitor<BaseReceiver> mVisitor =
            (receiver, eventID, args) -> {
                // Scanning is deferred to the first event a receiver sees, binding its dispatchers
                // to that receiver.
                if (!receiver.hasScaned()) {
                    receiver.scanSubscriber(receiver);
                }
                receiver.handle(eventID, args);
            };

    private static class EventPublisherHolder {
        private static final EventPublisher instance_ = new EventPublisher();
    }

}

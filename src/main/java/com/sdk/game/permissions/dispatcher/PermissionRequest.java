package com.sdk.game.permissions.dispatcher;

/**
 * A pending request, held while the rationale is shown: proceed asks the system, cancel gives up.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}

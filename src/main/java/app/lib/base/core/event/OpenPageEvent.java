package app.lib.base.core.event;

import app.core.plugin.api.event.LaunchMiniProgramEvent;

/**
 * Asks for a page of the mini program to be opened at the given path: a LaunchMiniProgramEvent
 * under the name its senders use, handled where that event is.
 */
public class OpenPageEvent extends LaunchMiniProgramEvent {

    public OpenPageEvent(String path) {
        super(path);
    }
}

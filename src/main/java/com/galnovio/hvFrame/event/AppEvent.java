package com.galnovio.hvFrame.event;

/**
 * An application lifecycle event, handed to hvApp's onStartEvent, onResumeEvent and onStopEvent
 * hooks.
 */
public class AppEvent {
}

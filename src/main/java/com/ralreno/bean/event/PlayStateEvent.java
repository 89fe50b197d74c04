/*
 * Reports a playback state change for the playback session with the given id.
 */
package com.ralreno.bean.event;

public class PlayStateEvent {
    public enum State{START,PAUSE,RESUME,NETWORK_ERROR}

    public long sessionId;
    public State toState;

    public PlayStateEvent(long sessionId, State state){
        this.sessionId = sessionId;
        this.toState = state;
    }
}

package com.elmeno.app.musicplayer.utils.models;

/**
 * Sent by PlaybackController once the player service is bound; has no state.
 */
public class ServiceConnectedEvent {
}

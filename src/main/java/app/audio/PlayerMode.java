/*
 * Two player modes a caller can choose between.
 */
package app.audio;

public enum PlayerMode {
    MEDIA_PLAYER,

    LOW_LATENCY,
}

/*
 * Three release modes, with ordinals in order RELEASE, LOOP, STOP.
 */
package app.audio;

public enum ReleaseMode {
    RELEASE,

    LOOP,

    STOP,
}

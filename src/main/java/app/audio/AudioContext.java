/*
 * Holds six audio output settings as final primitive fields and compares and hashes them by value.
 * It builds platform AudioAttributes from the usage and content type alone. The speakerphone,
 * wake, focus and mode values are carried but do not reach that conversion.
 */
package app.audio;

import android.media.AudioAttributes;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Audio output settings of a player, convertible to {@link AudioAttributes}.
 */
public final class AudioContext {

    public final boolean isSpeakerphoneOn;
    public final boolean stayAwake;
    public final int contentType;
    public final int usageType;
    public final int audioFocus;
    public final int audioMode;

    public AudioContext(boolean isSpeakerphoneOn, boolean stayAwake, int contentType, int usageType, int audioFocus, int audioMode) {
        this.isSpeakerphoneOn = isSpeakerphoneOn;
        this.stayAwake = stayAwake;
        this.contentType = contentType;
        this.usageType = usageType;
        this.audioFocus = audioFocus;
        this.audioMode = audioMode;
    }

    /**
     * Returns a new instance with every field taken from the argument, so the result equals the
     * input but is a separate object; a null argument throws NullPointerException.
     */
    public static AudioContext copy(AudioContext audioContext) {
        return new AudioContext(audioContext.isSpeakerphoneOn, audioContext.stayAwake, audioContext.contentType, audioContext.usageType, audioContext.audioFocus, audioContext.audioMode);
    }

    public final AudioAttributes toAudioAttributes() {
        AudioAttributes build = new AudioAttributes.Builder().setUsage(usageType).setContentType(contentType).build();
        // Kotlin runtime check that throws if build() returned null.
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AudioContext) {
            AudioContext audioContext = (AudioContext) obj;
            // All six fields must match, the same six that hashCode hashes, so equal instances
            // hash equally.
            if (isSpeakerphoneOn == audioContext.isSpeakerphoneOn && stayAwake == audioContext.stayAwake && contentType == audioContext.contentType && usageType == audioContext.usageType && audioFocus == audioContext.audioFocus && audioMode == audioContext.audioMode)
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Objects.hash boxes each field and combines them in this fixed order.
        return Objects.hash(isSpeakerphoneOn, stayAwake, contentType, usageType, audioFocus, audioMode);
    }

    @Override
    public final String toString() {
        return "AudioContextAndroid(isSpeakerphoneOn=" + isSpeakerphoneOn + ", stayAwake=" + stayAwake + ", contentType=" + contentType + ", usageType=" + usageType + ", audioFocus=" + audioFocus + ", audioMode=" + audioMode + ")";
    }
}

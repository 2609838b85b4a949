/*
 * Robolectric tests that an AudioContext converts to AudioAttributes carrying its usage and
 * content type, and that its copy and its equality cover all six constructor arguments.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.media.AudioAttributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioContextTest {
    /**
     * Shared fixture with music content and alarm usage; the inequality test varies each of its
     * arguments in turn.
     */
    private final AudioContext context = new AudioContext(false, true, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_ALARM, 1, 0);

    @Test
    public void toAudioAttributesCarriesUsageAndContentType() {
        AudioAttributes attributes = context.toAudioAttributes();
        assertEquals(AudioAttributes.USAGE_ALARM, attributes.getUsage());
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, attributes.getContentType());
    }

    @Test
    public void aCopyEqualsItsSourceAndAnyOtherFieldTellsThemApart() {
        AudioContext copy = AudioContext.copy(context);
        assertEquals(context, copy);
        assertEquals(context.hashCode(), copy.hashCode());
        // Each entry changes exactly one of the fixture's six arguments, in order: the first flag,
        // the second flag, the content type, the usage, the fifth value from 1 to 2 and the sixth
        // from 0 to 3.
        AudioContext[] others = {
                new AudioContext(true, true, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_ALARM, 1, 0),
                new AudioContext(false, false, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_ALARM, 1, 0),
                new AudioContext(false, true, AudioAttributes.CONTENT_TYPE_SPEECH, AudioAttributes.USAGE_ALARM, 1, 0),
                new AudioContext(false, true, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_MEDIA, 1, 0),
                new AudioContext(false, true, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_ALARM, 2, 0),
                new AudioContext(false, true, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_ALARM, 1, 3)};
        for (AudioContext other : others) {
            assertNotEquals(context, other);
            // The hash codes must also differ for each of these six inputs.
            assertNotEquals(context.hashCode(), other.hashCode());
        }
    }
}

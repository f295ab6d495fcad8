/*
 * Robolectric test of the sound player: SoundEffects.create must return an OldifySoundEffects,
 * each listed code passed to makeSound must leave a playing player on its raw tone in
 * SoundEffects.mediaPlayer at that code, looping as asked, codes 12 and 14 must leave their slot
 * empty, and stopSound must stop every player.
 */
package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ly.appt.oldify.OldifySoundEffects;
import photo.editor.makemeoldfacechanger.video.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {

    @Test
    public void listedCodesPlayTheirToneAndStopSoundStopsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SoundEffects.create(context) instanceof OldifySoundEffects);

        // codes[i] pairs with tones[i]: codes 2 to 11 play effect_2 to effect_11, 13 plays
        // effect_13 and 46 plays effect_14.
        int[] codes = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 46};
        int[] tones = {R.raw.effect_2, R.raw.effect_3, R.raw.effect_4, R.raw.effect_5, R.raw.effect_6,
                R.raw.effect_7, R.raw.effect_8, R.raw.effect_9, R.raw.effect_10, R.raw.effect_11,
                R.raw.effect_13, R.raw.effect_14};
        // The device can play each tone.
        for (int tone : tones) {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + tone);
            // Registers each tone's data source with a 250 ms duration and no preparation delay;
            // ShadowMediaPlayer rejects a data source it has no media info for.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(250, 0));
        }
        for (int i = 0; i < codes.length; i++) {
            // Even indices ask for looping and odd ones don't, so both settings are checked.
            OldifySoundEffects.makeSound(codes[i], i % 2 == 0);
            MediaPlayer player = SoundEffects.mediaPlayer[codes[i]];
            Uri tone = Uri.parse("android.resource://" + context.getPackageName() + "/" + tones[i]);
            assertEquals(DataSource.toDataSource(context, tone), shadowOf(player).getDataSource());
            assertTrue(player.isPlaying());
            assertEquals(i % 2 == 0, player.isLooping());
        }
        OldifySoundEffects.makeSound(12, false);
        OldifySoundEffects.makeSound(14, false);
        // Codes with no tone leave their slot null instead of creating a player.
        assertNull(SoundEffects.mediaPlayer[12]);
        assertNull(SoundEffects.mediaPlayer[14]);

        SoundEffects.stopSound();
        for (int code : codes) {
            // Every slot filled above must still hold its player after stopSound, or isPlaying
            // would throw here.
            assertFalse(SoundEffects.mediaPlayer[code].isPlaying());
        }
    }
}

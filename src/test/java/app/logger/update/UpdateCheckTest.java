/*
 * Checks that UpdateCheck runs the root updater only once per version: the first call clears
 * earlier update markers and records the marker for its own version, and a second call leaves a
 * re-added old marker alone. PreferenceStore.init must come first, since every marker call reads
 * its preferences.
 */
package app.logger.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Test
    public void firstCheckOfAVersionSanitizesAndMarksItAndALaterOneDoesNothing() {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.setUpdateMarker("6.5.5");

        UpdateCheck.checkForUpdate();
        assertTrue(PreferenceStore.hasUpdateMarker("6.5.6-logger-rc4"));
        assertFalse("the root updater clears earlier markers", PreferenceStore.hasUpdateMarker("6.5.5"));

        PreferenceStore.setUpdateMarker("6.5.5");
        UpdateCheck.checkForUpdate();
        assertTrue("the root updater does not run again", PreferenceStore.hasUpdateMarker("6.5.5"));
        assertTrue(PreferenceStore.hasUpdateMarker("6.5.6-logger-rc4"));
    }
}

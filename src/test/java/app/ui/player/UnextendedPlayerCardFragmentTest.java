/*
 * Shows the player card in a Robolectric activity and checks that it reads the title from
 * PlaybackManager and the device from DeviceSessionManager, passes its clicks to the presenter,
 * and keeps a hidden extend button hidden. The session is a singleton, so the first test ends on
 * the phone by disconnecting.
 */
package app.ui.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devicecache.DeviceSessionManager;
import device.Device;
import media.VideoInfo;
import playback.PlaybackManager;

@RunWith(RobolectricTestRunner.class)
public class UnextendedPlayerCardFragmentTest {
    /**
     * Records presenter calls in order, so one string compare checks both which calls came and
     * their order.
     */
    final StringBuilder clicks = new StringBuilder();

    final PlayerCardContract.Presenter presenter = new PlayerCardContract.Presenter() {
        public void onExtendClicked() {
            clicks.append("extend ");
        }

        public void onDisconnectClicked() {
            clicks.append("disconnect ");
        }
    };

    static UnextendedPlayerCardFragment show(UnextendedPlayerCardFragment card) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow runs the transaction at once, so the card's views exist when show returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        return card;
    }

    @Test
    public void showsTheVideoAndDeviceAndPassesClicksToThePresenter() {
        PlaybackManager.getInstance().setCurrentVideo(new VideoInfo("Title", "Subtitle", "file:///nowhere.png"));
        DeviceSessionManager.getInstance().connect(new Device("tv-card", "Kitchen TV", true));
        UnextendedPlayerCardFragment card = new UnextendedPlayerCardFragment();
        card.setPresenter(presenter);
        show(card);

        assertEquals("Title", card.titledImage.titleView.getText().toString());
        assertEquals("Subtitle", card.titledImage.subTitleView.getText().toString());
        assertEquals("Kitchen TV", card.deviceStatus.nameView.getText().toString());
        assertEquals("Connected, playing", card.deviceStatus.stateView.getText().toString());

        card.extendButton.performClick();
        card.deviceStatus.disconnectButton.performClick();
        assertEquals("extend disconnect ", clicks.toString());

        // With no presenter the clicks must be dropped without throwing; the record stays the
        // same.
        card.setPresenter(null);
        card.extendButton.performClick();
        card.deviceStatus.disconnectButton.performClick();
        assertEquals("extend disconnect ", clicks.toString());

        DeviceSessionManager.getInstance().disconnect(true);
        // The card only learns of the disconnect when onDeviceUpdate is called.
        card.onDeviceUpdate();
        assertEquals("Connected to this phone, playing", card.deviceStatus.stateView.getText().toString());
    }

    @Test
    public void extendButtonHiddenBeforeTheViewExistsStaysHidden() {
        UnextendedPlayerCardFragment card = new UnextendedPlayerCardFragment();
        // Called before the view exists, so the fragment must remember it and apply it once the
        // view is built.
        card.hideExtendButton();
        show(card);
        assertEquals(View.GONE, card.extendButton.getVisibility());
    }
}

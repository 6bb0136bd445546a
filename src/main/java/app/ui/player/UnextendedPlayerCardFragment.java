/*
 * Shows the connected device, connection state and current video in the collapsed player card, and
 * passes extend and disconnect clicks to the presenter. Device, state and title are read from the
 * session and playback singletons on each resume and whenever the presenter reports a device or
 * title update. Views exist only after onViewCreated, so every refresh checks them for null, and
 * extendVisible remembers a hide request made before the button exists.
 */
package app.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.devicecache.DeviceSessionListener;
import app.devicecache.DeviceSessionManager;

import device.Device;

import media.VideoInfo;

import mvp.PresenterFragment;

import playback.PlaybackManager;

import tv.vizbee.R;
import tv.vizbee.ui.presentations.views.DeviceStatusView;
import tv.vizbee.ui.presentations.views.TitledImageView;
import tv.vizbee.ui.presentations.views.VizbeeImageButton;

/**
 * This class implements the presentation for the unextended player card - the PlayerCard when the extended player is not open.
 */
public class UnextendedPlayerCardFragment extends PresenterFragment<PlayerCardContract.Presenter> implements PlayerCardContract.View {
    public TitledImageView titledImage;
    public VizbeeImageButton extendButton;
    public DeviceStatusView deviceStatus;

    /**
     * Read in onViewCreated, so a hideExtendButton call made before the view exists still hides
     * the button once it is built.
     */
    public boolean extendVisible = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_unextended_player_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The extend button is built in code and attached as an accessory of the titled image
        // rather than inflated from the layout.
        extendButton = new VizbeeImageButton(getActivity(), null, R.attr.vzb_playerExtendButtonStyle);
        extendButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_extend));
        extendButton.setOnClickListener(extendClickListener);
        extendButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_player_controls_button));
        extendButton.setVisibility(extendVisible ? View.VISIBLE : View.GONE);

        titledImage = view.findViewById(R.id.unextendedPlayer_titledImage);
        titledImage.addAccessoryView(extendButton);

        deviceStatus = view.findViewById(R.id.unextendedPlayer_device_status);
        deviceStatus.setOnDisconnectionButtonClickListener(disconnectClickListener);
        deviceStatus.showDisconnectionButton(true);
    }

    /**
     * With no presenter attached the click is dropped; the disconnect listener below behaves the
     * same way.
     */
    public View.OnClickListener extendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerCardContract.Presenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onExtendClicked();
            }
        }
    };

    public View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerCardContract.Presenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onDisconnectClicked();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Pulls current values on each resume so the card matches the session and playback state
        // when it is shown again.
        refreshDevice();
        refreshState();
        refreshTitle();
    }

    /**
     * Device changes refresh device and state but leave the title alone.
     */
    @Override
    public void onDeviceUpdate() {
        refreshDevice();
        refreshState();
    }

    @Override
    public void onTitleUpdate() {
        refreshTitle();
    }

    public void hideExtendButton() {
        extendVisible = false;
        if (extendButton != null) {
            extendButton.setVisibility(View.GONE);
        }
    }

    /**
     * A null current device is passed on to the status view as it is.
     */
    public final void refreshDevice() {
        Device device = DeviceSessionManager.getInstance().getCurrentDevice();

        if (deviceStatus != null) {
            deviceStatus.setDevice(device);
        }
    }

    public final void refreshState() {
        DeviceSessionListener.ConnectionState state = DeviceSessionManager.getInstance().getCurrentState();

        if (deviceStatus != null) {
            deviceStatus.setState(state);
        }
    }

    public final void refreshTitle() {

        VideoInfo video = PlaybackManager.getInstance().getCurrentVideo();

        // With no current video the old title and image stay on screen, while the status view is
        // still told that nothing is playing.
        if (video != null && titledImage != null) {
            titledImage.setTitle(video.getTitle());
            titledImage.setSubTitle(video.getSubtitle());
            titledImage.setImageUrl(video.getImageUrl());
        }

        if (deviceStatus != null) {
            deviceStatus.setIsPlayingVideo(video != null);
        }
    }
}

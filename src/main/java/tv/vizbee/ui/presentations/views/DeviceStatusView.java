/*
 * Stacks a device name, a connection-state line and a disconnect button vertically. Callers push
 * values in through the setters; setState and setIsPlayingVideo both rebuild the state line
 * through showState, so it always reflects the latest pair of inputs. The view holds no link to
 * the session, so it shows only what it was last given.
 */
package tv.vizbee.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.devicecache.DeviceSessionListener.ConnectionState;
import device.Device;
import tv.vizbee.R;

/**
 * The current device's name, a line that tells its connection state, and a disconnect button.
 */
public class DeviceStatusView extends LinearLayout {
    public final TextView nameView;
    public final TextView stateView;
    public final Button disconnectButton;

    private ConnectionState state = ConnectionState.DISCONNECTED;
    private boolean isPlayingVideo;

    public DeviceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        stateView = new TextView(context);
        disconnectButton = new Button(context);
        disconnectButton.setText(R.string.vzb_disconnect);
        addView(nameView);
        addView(stateView);
        addView(disconnectButton);
        // Filled once here so the line reads DISCONNECTED before any setter runs.
        showState();
    }

    public void setDevice(Device device) {
        // A null device blanks the name.
        nameView.setText(device != null ? device.friendlyName : "");
    }

    public void setState(ConnectionState state) {
        this.state = state;
        showState();
    }

    public void setIsPlayingVideo(boolean isPlayingVideo) {
        this.isPlayingVideo = isPlayingVideo;
        showState();
    }

    public void setOnDisconnectionButtonClickListener(View.OnClickListener listener) {
        disconnectButton.setOnClickListener(listener);
    }

    /**
     * Shows or hides the disconnect button.
     */
    public void showDisconnectionButton(boolean show) {
        disconnectButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showState() {
        // Picks the entry by enum ordinal, so the array needs one string per ConnectionState in
        // declaration order.
        String stateLine = getResources().getStringArray(R.array.vzb_connection_states)[state.ordinal()];
        stateView.setText(isPlayingVideo ? getResources().getString(R.string.vzb_state_playing, stateLine) : stateLine);
    }
}

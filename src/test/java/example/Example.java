/*
 * A runnable tour that plays the host app's part and prints what each piece gives back. It starts
 * a SimpleServer and a ThreadPoolServer on loopback with a processor that shouts back its input,
 * looks up the two access-level enums, runs the update check twice, drops and restores a TV
 * connection through the device cache, and finally shows the player card and clicks its buttons.
 * The steps share the process-wide session and stores, so their order matters: the card is shown
 * while connected to the TV, and its disconnect click ends on the phone.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.SimpleServer;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.ThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.devicecache.DeviceSessionManager;
import app.logger.update.UpdateCheck;
import app.ui.player.PlayerCardContract;
import app.ui.player.UnextendedPlayerCardFragment;
import cache.DeviceCache;
import com.amazon.whisperlink.service.activity.AccessLevelChangeCode;
import com.amazon.whisperlink.service.activity.ActivityAccessLevel;
import device.Device;
import media.VideoInfo;
import playback.PlaybackManager;
import storage.PreferenceStore;

/**
 * Does the host's part for each job and prints what the library's classes give back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /** Reads a string and writes it back in capitals. */
    static final TProcessor SHOUT = (in, out) -> {
        out.writeString(in.readString().toUpperCase());
        // Flush so the reply leaves before the client blocks reading it.
        out.getTransport().flush();
        // True keeps the connection open for the client's next request.
        return true;
    };

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port; serve reads it back with getLocalPort.
        TServerSocket socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        serve("SimpleServer", new SimpleServer(new TServer.Args(socket).processor(SHOUT)), socket);
        // Each server gets its own socket, since stopping a server closes the one it used.
        socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        // Between two and four worker threads for the clients.
        serve("ThreadPoolServer", new ThreadPoolServer(new ThreadPoolServer.Args(socket).processor(SHOUT).minWorkerThreads(2).maxWorkerThreads(4)), socket);

        System.out.printf("ActivityAccessLevel: findByValue(1) is CONTROL %s, findByValue(7) %s, findByName(\"PRIVATE\").getValue() %d, findByName(\"read\") %s%n",
                ActivityAccessLevel.findByValue(1) == ActivityAccessLevel.CONTROL, ActivityAccessLevel.findByValue(7),
                ActivityAccessLevel.findByName("PRIVATE").getValue(), ActivityAccessLevel.findByName("read"));
        System.out.printf("AccessLevelChangeCode: findByValue(2) is FAILURE_NO_PERMISSION_TO_MODIFY %s, findByValue(-1) %s, findByName(\"SUCCESS\").getValue() %d, findByName(\"FAILURE\") %s%n",
                AccessLevelChangeCode.findByValue(2) == AccessLevelChangeCode.FAILURE_NO_PERMISSION_TO_MODIFY, AccessLevelChangeCode.findByValue(-1),
                AccessLevelChangeCode.findByName("SUCCESS").getValue(), AccessLevelChangeCode.findByName("FAILURE"));

        // Must come before the update check, which reads and writes markers through these
        // preferences.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        UpdateCheck.checkForUpdate();
        UpdateCheck.checkForUpdate();
        // Counts log lines under the UpdateCheckDecorator tag to show how many times the updater
        // ran.
        System.out.printf("update check, run twice: marker for 6.5.6-logger-rc4 set %s, updater ran %d time(s)%n",
                PreferenceStore.hasUpdateMarker("6.5.6-logger-rc4"), ShadowLog.getLogsForTag("UpdateCheckDecorator").size());

        DeviceSessionManager session = DeviceSessionManager.getInstance();
        Device tv = new Device("living-room-tv", "Living Room TV", true);
        session.connect(tv);
        // Not user-invoked, so the cache report below brings the TV back.
        session.disconnect(false);
        DeviceCache.getInstance().addDevice(tv);
        System.out.printf("after a dropped connection and a cache update: %s, %s%n", session.getCurrentState(), session.getCurrentDevice().friendlyName);
        // User-invoked this time, so the same report leaves the session on the phone.
        session.disconnect(true);
        DeviceCache.getInstance().addDevice(tv);
        System.out.printf("after the user's disconnect and a cache update: %s, %s%n", session.getCurrentState(), session.getCurrentDevice().friendlyName);

        session.connect(tv);
        // A file URI for a local image, so loading it needs no network.
        String image = new File("src/main/res/drawable/vzb_ic_extend.png").toURI().toString();
        PlaybackManager.getInstance().setCurrentVideo(new VideoInfo("Morning News", "Episode 12", image));
        UnextendedPlayerCardFragment card = new UnextendedPlayerCardFragment();
        card.setPresenter(new PlayerCardContract.Presenter() {
            public void onExtendClicked() {
                System.out.println("presenter: extend clicked");
            }

            public void onDisconnectClicked() {
                System.out.println("presenter: disconnect clicked");
                DeviceSessionManager.getInstance().disconnect(true);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        // Polls up to 100 times, about 5 s, idling the main looper each time so the bitmap posted
        // by the loader thread gets applied.
        for (int i = 0; i < 100 && card.titledImage.imageView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.printf("player card: \"%s\" / \"%s\" on %s (%s), image shown %s%n", card.titledImage.titleView.getText(),
                card.titledImage.subTitleView.getText(), card.deviceStatus.nameView.getText(), card.deviceStatus.stateView.getText(),
                card.titledImage.imageView.getDrawable() != null);
        card.extendButton.performClick();
        // The presenter's disconnect handler ends the session, so the next line prints the phone.
        card.deviceStatus.disconnectButton.performClick();
        System.out.printf("player card: session after disconnect %s, %s%n", session.getCurrentState(), session.getCurrentDevice().friendlyName);
    }

    static void serve(String name, TServer server, TServerSocket socket) throws Exception {
        // serve blocks until stop, so it runs on its own thread.
        Thread serving = new Thread(server::serve);
        serving.start();
        StringBuilder replies = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            TSocket client = new TSocket("127.0.0.1", socket.getServerSocket().getLocalPort());
            client.open();
            // Two calls per client on one open connection, each answered in capitals.
            replies.append(' ').append(call(client, "hello from " + i)).append(',').append(call(client, "bye from " + i));
            client.close();
        }
        // stop makes serve return, so the join below ends.
        server.stop();
        serving.join();
        System.out.printf("%s replied:%s%n", name, replies);
    }

    static String call(TSocket client, String request) throws Exception {
        // A fresh protocol over the same transport each call; it writes the request, flush sends
        // it, then it blocks for the reply.
        TBinaryProtocol protocol = new TBinaryProtocol(client);
        protocol.writeString(request);
        client.flush();
        return protocol.readString();
    }
}

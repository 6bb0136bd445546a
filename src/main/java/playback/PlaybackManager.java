/*
 * Process-wide slot for the video now playing; null until setCurrentVideo runs, and volatile so
 * every thread reads the latest value.
 */
package playback;

import media.VideoInfo;

public class PlaybackManager {
    private static final PlaybackManager instance = new PlaybackManager();

    private volatile VideoInfo currentVideo;

    public static PlaybackManager getInstance() {
        return instance;
    }

    public VideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(VideoInfo video) {
        currentVideo = video;
    }
}

package entrypoint;

/**
 * Runs a session started from an entry point. Once started it stays active, whether Started,
 * Paused or Stopped.
 */
public class EntryPointManager {
    private volatile boolean started;

    public void start() {
        started = true;
    }

    /**
     * Stays true once start has run. Nothing here sets it back.
     */
    public boolean isActive() {
        return started;
    }
}

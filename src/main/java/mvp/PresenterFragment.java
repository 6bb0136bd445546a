package mvp;

import android.app.Fragment;

/**
 * A fragment that holds the presenter it hands its view events to.
 */
public class PresenterFragment<P> extends Fragment {
    /**
     * Null until setPresenter runs. Callers must allow for a missing presenter.
     */
    private P presenter;

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }
}

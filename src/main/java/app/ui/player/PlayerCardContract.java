/*
 * Presenter takes the card's two clicks; View is told to redraw device or title.
 */
package app.ui.player;

public interface PlayerCardContract {
    interface Presenter {
        void onExtendClicked();

        void onDisconnectClicked();
    }

    interface View {
        void onDeviceUpdate();

        void onTitleUpdate();
    }
}

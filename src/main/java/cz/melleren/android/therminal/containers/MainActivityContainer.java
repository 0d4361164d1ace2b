/*
 * Supplies the main activity with props for the current tab, tracking, tab icons and the balance
 * dialog, and dispatches its app actions.
 */
package cz.melleren.android.therminal.containers;

import cz.melleren.android.therminal.SelectorsKt;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.reducers.AppAction;

public final class MainActivityContainer extends Container<MainActivityProps> {
    @Override
    public MainActivityProps getProps(State state) {
        return new MainActivityProps(
                state.getApp().getCurrentTab(),
                SelectorsKt.isTrackingEnabled(state),
                SelectorsKt.getTabIcons(state),
                state.getApp().getBalance(),
                state.getApp().getShowBalanceDialog()
        );
    }

    public final void onBalanceDialogShown() {
        // Once the dialog has been displayed, false is dispatched as the new showBalanceDialog
        // value.
        dispatch(new AppAction.ShowBalanceDialog(false));
    }

    public final void activityInForeground(boolean inForeground) {
        dispatch(new AppAction.MainActivityInForegroundUpdated(inForeground));
    }

    /**
     * The position goes through unchanged as the selected tab index.
     */
    public final void onTabSelected(int position) {
        dispatch(new AppAction.TabSelected(position));
    }
}

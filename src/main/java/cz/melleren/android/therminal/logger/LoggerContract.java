/*
 * Pairs the log screen's view, which shows a cursor of log rows and receives copied text, with its
 * presenter.
 */
package cz.melleren.android.therminal.logger;

import android.database.Cursor;

import cz.melleren.android.therminal.arch.BasePresenter;

public interface LoggerContract {

    interface View {
        void updateCursor(Cursor cursor);
        void copyData(String data);
    }

    interface Presenter extends BasePresenter {
        void onCopyClick();
    }

}

/*
 * Lifecycle callbacks a presenter gets when its screen resumes or pauses.
 */
package cz.melleren.android.therminal.arch;

public interface BasePresenter {
    void onResume();

    void onPause();
}

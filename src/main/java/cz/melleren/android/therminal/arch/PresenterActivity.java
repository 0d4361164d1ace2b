/*
 * Activity base that builds its presenter on first use through a Kotlin lazy holder and forwards
 * resume and pause to it. The presenter is paused before the activity's own onPause runs. It is
 * resumed only after the activity's onResume has finished, so it works against an activity in its
 * active state.
 */
package cz.melleren.android.therminal.arch;

import cz.melleren.android.therminal.BaseActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Lambda;

public abstract class PresenterActivity<Presenter extends BasePresenter> extends BaseActivity {

    protected abstract Presenter createPresenter();

    // The presenter is created lazily on first access.
    private final Lazy presenterDelegate = LazyKt.lazy(new PresenterInitializer());

    protected final Presenter getPresenter() {
        // The first call runs PresenterInitializer, and later calls return the same cached
        // instance.
        return (Presenter) presenterDelegate.getValue();
    }

    @Override
    protected void onPause() {
        // The presenter stops first, while the activity is still fully resumed.
        getPresenter().onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    private final class PresenterInitializer extends Lambda<Presenter> implements kotlin.jvm.functions.Function0<Presenter> {
        PresenterInitializer() {
            super(0);
        }

        @Override
        public final Presenter invoke() {
            // This calls the subclass factory and runs only once per activity instance.
            return PresenterActivity.this.createPresenter();
        }
    }
}

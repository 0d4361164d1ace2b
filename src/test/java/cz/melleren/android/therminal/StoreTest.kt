package cz.melleren.android.therminal

import cz.melleren.android.therminal.reducers.AppAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StoreTest {
    @Test
    fun storeReducesActionAndTellsSubscriber() {
        val store = TherminalApplication.store
        var seenTab = -1
        // Start-up traffic may dispatch from other threads too: keep the latest state the subscriber saw.
        store.subscribe { seenTab = store.state.app.currentTab }
        store.dispatch(AppAction.TabSelected(2))
        assertEquals(2, store.state.app.currentTab)
        assertEquals(2, seenTab)
    }
}

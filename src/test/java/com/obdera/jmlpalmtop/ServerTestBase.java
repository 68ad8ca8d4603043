package com.obdera.jmlpalmtop;

import com.obdera.frame.extra.BasePreference;
import com.obdera.jmlpalmtop.course.data.CoursePrefs;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.record.db.RecordDatabase;
import com.obdera.jmlpalmtop.websocket.LessonSocket;
import com.obdera.jmlpalmtop.record.db.RecordDbHelper;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import stubs.server.SchoolServer;

/**
 * A test of the app with the school server's replacement running: each test starts with the server's data
 * afresh and nobody logged in, and ends once the app has finished talking to the server.
 */
public abstract class ServerTestBase {
    @Before
    public void startServer() {
        SchoolServer.start();
        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
        // TokenManager is a static singleton: the callback an earlier test's login screen left in it
        // would log that screen in again when this app's start-up fetches a token.
        TokenManager.getInstance().setTokenCallback(null);
        // The settings objects are made once per process: each test's app starts with its own settings.
        ReflectionHelpers.setStaticField(BasePreference.class, "instance", null);
        ReflectionHelpers.setStaticField(CoursePrefs.class, "instance", null);
        // So is the record database: each test's app opens its own.
        ReflectionHelpers.setStaticField(RecordDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(RecordDbHelper.class, "instance", null);
        // And the event bus: screens of an earlier test's app that never unregistered would get this app's events.
        ((java.util.List<?>) ReflectionHelpers.getField(EventBus.getDefault(), "subscriptions")).clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(EventBus.getDefault(), "stickyEvents")).clear();
    }

    @After
    public void stopServer() {
        // A quiz screen left open keeps the lesson connection polling the server, in this test's sandbox and after:
        // it ends here, as the screen's onStop would end it.
        LessonSocket.leave();
        AppDriver.settle();
        SchoolServer.stop();
        // Leave no login screen behind with the token manager for the tests after this one.
        TokenManager.getInstance().setTokenCallback(null);
    }
}

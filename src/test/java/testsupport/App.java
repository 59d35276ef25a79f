package testsupport;

import com.netease.lrs.AppActivity;

import org.robolectric.Robolectric;

/** Starts the app as the launcher does: the Application is Robolectric's, then AppActivity. */
public class App {
    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }
}

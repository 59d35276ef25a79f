package im.yixin.gamesdk.plugin.instrument;

import android.app.ActivityThread;
import android.app.Instrumentation;

import im.yixin.gamesdk.plugin.proxy.InstrumentationProxy;

/**
 * Holds the instrumentation that YXGameApiFactory swaps into an activity before the core works
 * in it: a proxy over the app's own instrumentation. Set up by GameCoreLoader when it loads the
 * core; null before that.
 */
public class InstrumentationPlugin {
    private static InstrumentationPlugin instance;

    private final Instrumentation instrumentation;

    private InstrumentationPlugin(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }

    public static void init() {
        Instrumentation base = ActivityThread.currentActivityThread().getInstrumentation();
        instance = new InstrumentationPlugin(new InstrumentationProxy(base));
    }

    public static InstrumentationPlugin getInstance() {
        return instance;
    }

    public Instrumentation getInstrumentation() {
        return instrumentation;
    }
}

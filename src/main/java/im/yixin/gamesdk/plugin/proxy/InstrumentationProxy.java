package im.yixin.gamesdk.plugin.proxy;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The instrumentation an activity gets while the core works in it. Activities it starts go
 * through the app's own instrumentation, which the system keeps track of.
 */
public class InstrumentationProxy extends Instrumentation {
    private final Instrumentation base;

    public InstrumentationProxy(Instrumentation base) {
        this.base = base;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        return base.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}

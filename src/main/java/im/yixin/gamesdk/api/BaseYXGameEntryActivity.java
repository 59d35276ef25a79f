package im.yixin.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.open.sdk.api.IYXAPICallbackEventHandler;

/**
 * Entry activity that Yixin starts: hands its intent to the SDK, which calls back onReq/onResp.
 */
public abstract class BaseYXGameEntryActivity extends Activity implements IYXAPICallbackEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YXGameApiFactory.get().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        YXGameApiFactory.get().handleIntent(intent, this);
    }
}

package im.yixin.gamesdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * <p>作用：Application生命周期钩子<p/>
 * <p>使用时机：生命周期函数方法必须放在对应的Application的生命周期函数中<p/>
 */

public interface ApplicationListener {

    /**
     * <p>作用：设置Application生命周期监听</p>
     * <p>使用时机：在Application生命周期对应方法中进行调用</p>
     *
     * @param application 当前游戏应用Application
     * @param listener    Application生命周期内回调
     */
    void onApplicationCreate(Application application, YXGameCallbackListener<Void> listener);

    /**
     * @param base {@code android.app.Application#attachBaseContext(android.content.Context)}中获取{@link Context}
     */
    void onApplicationAttachBaseContext(Application application, Context base);

    /**
     * @param newConfig {@code android.app.Application#onConfigurationChanged(android.content.res.Configuration)}中
     *                  获取{@link Configuration}
     */
    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    /**
     * {@code android.app.Application#onTerminate()}中调用
     */
    void onApplicationTerminate(Application application);
}

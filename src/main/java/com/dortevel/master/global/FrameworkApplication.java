/*
 * Sets up the process once at start. onCreate fills the AppGlobals singleton with the application
 * context, the preferences and one instance of each manager, then starts the Fresco image
 * pipeline. The other methods are helpers reached through this Application: emptying the cart when
 * the user's data is cleared, telling tablets apart, and building the media player's data source
 * factory.
 */
package com.dortevel.master.global;

import android.app.Application;

import com.app99.wizard.R;
import com.dortevel.master.db.AppPreferences;
import com.dortevel.master.manager.CartStore;
import com.dortevel.master.manager.ClickHandler;
import com.dortevel.master.manager.DataManager;
import com.dortevel.master.manager.PageManager;
import com.dortevel.master.manager.PermissionManager;
import com.dortevel.master.manager.ScreenManager;
import com.dortevel.master.manager.ScreenRouter;
import com.dortevel.master.manager.SyncManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class FrameworkApplication extends Application {

    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity is created, so activities can rely on the
        // globals set below.
        super.onCreate();
        AppGlobals globals = AppGlobals.getInstance();
        globals.application = this;
        globals.appContext = getApplicationContext();
        globals.context = getApplicationContext();
        globals.preferences = new AppPreferences(this);
        globals.screenManager = new ScreenManager();
        globals.dataManager = new DataManager(this);
        globals.syncManager = new SyncManager();
        globals.clickHandler = new ClickHandler();
        globals.screenRouter = new ScreenRouter();
        globals.pageManager = new PageManager();
        globals.cartStore = new CartStore();
        globals.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        globals.permissionManager = new PermissionManager(this);

        // The Java-only image pipeline: no native code is loaded, fetched bytes are kept in Java buffers.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(),
                null, false);
    }

    /**
     * The signed-in user's data is gone, so is what was kept for them in memory.
     */
    public void onUserDataCleared() {
        // clearCart gets no callback here, so it only empties the cart.
        AppGlobals.getInstance().cartStore.clearCart(null);
    }

    public boolean isTablet() {
        // The smallest width does not change with rotation. A screen 600dp or wider counts as a
        // tablet; for example, a 411dp phone does not.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Where the media player reads its media from (HTTP, through the JVM's proxy settings).
     */
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Util.getUserAgent builds the user agent string from the app_name string resource.
        return new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
    }
}

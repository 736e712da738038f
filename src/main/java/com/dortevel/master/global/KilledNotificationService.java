package com.dortevel.master.global;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Started while media plays, so the app hears when its task is swiped away: the media
 * notification then goes too, since no player is left to answer it.
 */
public class KilledNotificationService extends Service {

    public class LocalBinder extends Binder {
        public final KilledNotificationService service = KilledNotificationService.this;
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        stopSelf();
    }
}

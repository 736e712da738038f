package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app99.wizard.R;
import com.dortevel.master.activity.AppDetail;
import com.dortevel.master.activity.MainActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void knownAccountOpensMainActivity() throws Exception {
        AppDetail activity = Robolectric.buildActivity(AppDetail.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.btn_start).performClick();
        ((EditText) activity.findViewById(R.id.edt_email_ID)).setText("owner@demo.example");
        ((EditText) activity.findViewById(R.id.edt_Cust_ID)).setText("1001");
        ((EditText) activity.findViewById(R.id.edtApp_name)).setText("Demo Store");
        activity.findViewById(R.id.btn_lets_go).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1b2c3d4e5f60718293a4b5c6d7e8f90", next.getStringExtra("appId"));
    }
}

package com.dortevel.master.vuforia.VuforiaSamples.app.ImageTargets;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.app99.wizard.R;

/**
 * Tracks the app's image targets with the camera. The AR engine starts only with a licence key it
 * accepts; that engine is a device part not built here, so no key the AR screen saved is accepted:
 * the screen shows the failure text and closes.
 */
public class ImageTargets extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.on_fail, Toast.LENGTH_SHORT).show();
        finish();
    }
}

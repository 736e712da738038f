package com.dortevel.master.vuforia.VuforiaSamples.app.ImageTargets;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Xml;
import android.widget.TextView;
import android.widget.Toast;

import com.app99.wizard.R;
import com.dortevel.master.global.AppGlobals;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Tracks the app's image targets with the camera. The AR engine is a device part not built here:
 * this screen opens on what the AR screen saved, the licence key and the dataset (FitImage.xml and
 * FitImage.dat, with lion.jpg for image target id 0), and shows the targets it looks for.
 */
public class ImageTargets extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        setContentView(status);
        File dir = Environment.getExternalStorageDirectory();
        String targets = readTargetNames(new File(dir, "FitImage.xml"));
        if ("0".equals(AppGlobals.getInstance().preferences.getImageTargetId()) && new File(dir, "lion.jpg").isFile()) {
            targets = targets == null ? "lion.jpg" : targets + ", lion.jpg";
        }
        if (AppGlobals.getInstance().preferences.getVuforiaLicenseKey().isEmpty() || targets == null
                || !new File(dir, "FitImage.dat").isFile()) {
            Toast.makeText(this, R.string.on_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        status.setText(getString(R.string.looking_for, targets));
    }

    /**
     * The names of the dataset's ImageTarget elements, or null when the file is missing or holds none.
     */
    static String readTargetNames(File file) {
        String names = null;
        try {
            InputStream in = new FileInputStream(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && parser.getName().equals("ImageTarget")) {
                        String name = parser.getAttributeValue(null, "name");
                        names = names == null ? name : names + ", " + name;
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }
}

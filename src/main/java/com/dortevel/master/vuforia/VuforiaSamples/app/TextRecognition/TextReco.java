package com.dortevel.master.vuforia.VuforiaSamples.app.TextRecognition;

import com.dortevel.master.vuforia.VuforiaSamples.app.ImageTargets.ImageTargets;

/**
 * Recognizes words with the camera. Like ImageTargets it needs the AR engine to accept the licence
 * key the AR screen saved, and no key is accepted.
 */
public class TextReco extends ImageTargets {
}

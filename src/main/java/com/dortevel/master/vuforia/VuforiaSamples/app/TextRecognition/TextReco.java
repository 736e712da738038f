package com.dortevel.master.vuforia.VuforiaSamples.app.TextRecognition;

import com.dortevel.master.vuforia.VuforiaSamples.app.ImageTargets.ImageTargets;

/**
 * Recognizes words with the camera. Like ImageTargets it opens on the licence key and the dataset
 * files the AR screen saved; the AR engine itself is a device part not built here.
 */
public class TextReco extends ImageTargets {
}

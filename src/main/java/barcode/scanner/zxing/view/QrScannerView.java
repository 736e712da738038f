/*
 * Opens the device camera, shows its preview on a child SurfaceView and tries to decode a QR code
 * in each preview frame. start opens the camera and registers for frames, but the preview only
 * begins in surfaceCreated, which attaches the holder. On the first decoded code the handler is
 * cleared and then called, so later frames are skipped until setResultHandler is called again.
 * stop releases the camera.
 */
package barcode.scanner.zxing.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Shows the camera's preview and decodes QR codes in its frames; the first code found goes to the
 * result handler.
 */
public class QrScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface QrResultHandler {
        void handleResult(Result rawResult);
    }

    private final SurfaceView preview;
    private QrResultHandler resultHandler;
    private Camera camera;

    public QrScannerView(Context context) {
        super(context);
        preview = new SurfaceView(context);
        // Registering this view on the holder is what lets surfaceCreated attach and start the
        // preview once the surface exists.
        preview.getHolder().addCallback(this);
        addView(preview);
    }

    public void setResultHandler(QrResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void start() {
        try {
            // If the camera cannot be opened or registered, the RuntimeException leaves camera
            // null, so surfaceCreated and stop then do nothing.
            camera = Camera.open();
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    public void stop() {
        if (camera != null) {
            // Frames are unregistered before release, and camera is nulled so a second stop is a
            // no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The preview's first plane holds the frame's luminance, one byte a pixel.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With no handler, whether none was set or it was already used for a result, frames are
        // dropped without decoding.
        if (resultHandler == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The crop is the whole frame at offset 0,0 and is not mirrored, so only the first
            // width*height bytes, the luminance plane, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                    size.width, size.height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Clearing the field before the call makes frames that arrive afterwards return at the
            // check above.
            QrResultHandler handler = resultHandler;
            resultHandler = null;
            handler.handleResult(result);
        } catch (Exception e) {
            // No code in this frame: wait for the next.
        }
    }
}

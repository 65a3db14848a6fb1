/*
 * Registers itself for its own surface's callbacks, attaches the camera's preview to the surface
 * when the surface is created, and stops the preview when it is destroyed. It never releases the
 * camera, so a surface that is created again restarts the same camera.
 */
package media.mixer.app.transparentcallerid.transparentcaller;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the given camera's live picture while the surface exists. The screen that opened the
 * camera releases it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            // On failure only the stack trace is printed, and the preview stays off.
            e.printStackTrace();
        }
    }

    /**
     * The preview scales to the surface by itself, so a new size needs nothing here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopPreview();
    }
}

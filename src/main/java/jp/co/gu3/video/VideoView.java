/*
 * Shows the video above other views, stays hidden until the bridge's init, and passes its surface
 * to the bridge on each change.
 */
package jp.co.gu3.video;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private VideoBridge bridge;

    public VideoView(Context context, VideoBridge bridge) {
        super(context);
        this.bridge = bridge;
        setZOrderOnTop(true);
        setVisibility(INVISIBLE);
        SurfaceHolder holder = getHolder();
        getHolder().addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Called as the bridge tears the view down, so no later surface change reaches it.
     */
    public void release() {
        getHolder().removeCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each change sends the holder on, which can also start preparation once init has run.
        bridge.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}

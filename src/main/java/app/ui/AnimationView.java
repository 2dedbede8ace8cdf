/*
 * Plays a raw resource through a muted, looping MediaPlayer drawn onto this TextureView's surface,
 * sized to a fixed 648:744 ratio. setActive, setResourceId and onSurfaceTextureAvailable all call
 * startPlayback. startPlayback proceeds only when the view is active, its SurfaceTexture is
 * available and no player exists, so whichever of activation and surface readiness comes last
 * starts playback. release frees the player and its Surface together and runs on deactivation,
 * resource change, detach and texture destruction.
 */
package app.ui;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.garlevo.mvp.MainActivity;

import org.flickdry.save.R;

public final class AnimationView extends TextureView implements TextureView.SurfaceTextureListener {
    public int resourceId = R.raw.home_animation;
    public MediaPlayer player;
    public Surface surface;
    public boolean active;
    public boolean prepared;
    public boolean fitHeight;
    public int playbackPosition;

    public AnimationView(MainActivity host) {
        super(host);
        setSurfaceTextureListener(this);
        setClickable(false);
        setFocusable(false);
        setContentDescription("Illustrative hand-dryer comparison, not measured or guaranteed.");
    }

    public void setResourceId(int value) {
        // An unchanged id is ignored, so setting the same resource never restarts playback from
        // the beginning.
        if (resourceId == value) {
            return;
        }
        resourceId = value;
        playbackPosition = 0;
        // Needed before restarting, since startPlayback refuses to build a player while one still
        // exists.
        release();
        if (active) {
            startPlayback();
        }
    }

    public void setActive(boolean value) {
        active = value;
        if (value) {
            startPlayback();
        } else {
            release();
        }
    }

    public void setFitHeight(boolean value) {
        fitHeight = value;
        requestLayout();
    }

    public void startPlayback() {
        if (!active || !isAvailable() || player != null) {
            return;
        }
        final MediaPlayer created = new MediaPlayer();
        // Stored before any setup step so the release in the catch path can free this
        // half-configured player.
        player = created;
        try (AssetFileDescriptor descriptor = getResources().openRawResourceFd(resourceId)) {
            surface = new Surface(getSurfaceTexture());
            created.setSurface(surface);
            created.setDataSource(
                    descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            created.setVolume(0f, 0f);
            created.setLooping(true);
            created.setOnPreparedListener(new PlaybackPreparedListener(this));
            created.setOnErrorListener(new PlaybackErrorListener(this));
            // Returns at once; readiness and errors arrive later through the two listeners set
            // above, which both hold this view.
            created.prepareAsync();
        } catch (Exception ignored) {
            // Any failure, from opening the resource to starting preparation, frees the player and
            // Surface and leaves no playback until the next startPlayback trigger.
            release();
        }
    }

    public int currentPosition() {
        try {
            // -1 means no position: there is no player, it is not yet prepared, it is not playing,
            // or it rejected the call with IllegalStateException.
            return player != null && prepared && player.isPlaying() ? player.getCurrentPosition() : -1;
        } catch (IllegalStateException ignored) {
            return -1;
        }
    }

    public void release() {
        MediaPlayer oldPlayer = player;
        // Fields are cleared before the old player is released, so a call made during teardown
        // already sees no player; detaching the listeners keeps late callbacks from reaching this
        // view.
        player = null;
        prepared = false;
        if (oldPlayer != null) {
            oldPlayer.setOnPreparedListener(null);
            oldPlayer.setOnErrorListener(null);
            oldPlayer.release();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the 648×744 frame ratio; with fitHeight, shrinks to the available height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at 744/648, so a width of 1080 gives 1240; with fitHeight and a
        // 1000 limit, height becomes 1000 and width becomes round(870.97) = 871.
        int height = Math.round(width * 744f / 648f);
        if (fitHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (height > maxHeight) {
                height = maxHeight;
                width = Math.round(height * 648f / 744f);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        startPlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
}

/*
 * Releases the owner only when the failing player is its current one; returning true marks the
 * error handled, so no completion callback follows.
 */
package app.ui;

public final class PlaybackErrorListener implements android.media.MediaPlayer.OnErrorListener {
    public final AnimationView owner;
    public PlaybackErrorListener(AnimationView owner) { this.owner = owner; }
    @Override public final boolean onError(android.media.MediaPlayer player, int what, int extra) {
        if (owner.player == player) owner.release();
        return true;
    }
}

/*
 * Starts playback once the owner's current player is ready, resuming from the saved position when
 * that position is above zero.
 */
package app.ui;

public final class PlaybackPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    public final AnimationView owner;
    public PlaybackPreparedListener(AnimationView owner) { this.owner = owner; }
    @Override public final void onPrepared(android.media.MediaPlayer player) {
        // Callbacks from a replaced player, or that arrive after the owner is deactivated, are
        // ignored.
        if (owner.player != player || !owner.active) return;
        owner.prepared = true;
        if (owner.playbackPosition > 0) player.seekTo(owner.playbackPosition);
        player.start();
    }
}

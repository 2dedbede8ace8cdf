/*
 * Forwards every SeekBar progress change to the Consumer as a boxed Integer, whether the user or
 * code made it. Touch start and stop are ignored.
 */
package app.ui;

import android.widget.SeekBar;

import java.util.function.Consumer;

public final class ProgressConsumerListener implements SeekBar.OnSeekBarChangeListener {

  public final Consumer consumer;

  public ProgressConsumerListener(Consumer consumer) {
    this.consumer = consumer;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    consumer.accept(Integer.valueOf(progress));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}

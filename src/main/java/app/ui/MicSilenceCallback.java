/*
 * Watches recording configuration changes and stops the service's recording when the entry for the
 * watched audio session reports that its client was silenced.
 */
package app.ui;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import com.garlevo.mvp.MeasurementService;

import java.util.List;

public final class MicSilenceCallback extends AudioManager.AudioRecordingCallback {

  public final int sessionId;
  public final MeasurementService service;

  public MicSilenceCallback(MeasurementService service, int sessionId) {
    this.service = service;
    this.sessionId = sessionId;
  }

  @Override public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
    for (AudioRecordingConfiguration c : configs) {
      // Entries for other sessions are ignored; if several matching silenced entries arrive in one
      // callback, stopRecording is called once for each.
      if (c.getClientAudioSessionId() == sessionId && c.isClientSilenced()) {
        service.stopRecording("Android silenced the microphone");
      }
    }
  }
}

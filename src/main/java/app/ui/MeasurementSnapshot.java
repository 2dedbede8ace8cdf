/*
 * Holds a service, its timestamp array and a detection state together so they travel as one value;
 * the array is stored as given, not copied.
 */
package app.ui;

import app.analytics.model.DetectionState;
import com.garlevo.mvp.MeasurementService;

/**
 * A measurement service together with its timestamps and detection state.
 */
public final class MeasurementSnapshot {

  public final MeasurementService service;

  public final long[] timestamps;

  public final DetectionState result;

  public MeasurementSnapshot(MeasurementService service, long[] timestamps, DetectionState result) {
    this.service = service;
    this.timestamps = timestamps;
    this.result = result;
  }
}

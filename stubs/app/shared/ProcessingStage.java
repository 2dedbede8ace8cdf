/* Stand-in for ML Kit's logged processing stage. */
package app.shared;

public enum ProcessingStage {
    INPUT_IMAGE_CONSTRUCTION
}

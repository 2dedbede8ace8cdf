/* Stand-in for ML Kit's system-info log record (second logger copy): app, languages, model and build. */
package telemetry;

import reporting.FrozenList;

public final class ConfigState {
    public String appName;
    public String appVersion;
    public FrozenList languageTags;
    public Boolean enabled;
    public String modelName;
    public String label;
    public String version;
    public Integer level;
    public String buildId;
}

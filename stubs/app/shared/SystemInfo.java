/* Stand-in for ML Kit's logged system info (app, languages, model, ids) and SDK settings. */
package app.shared;

import reporting.FrozenList;

public final class SystemInfo {
    public String appName;
    public String appVersion;
    public FrozenList languages;
    public Boolean enabled;
    public Boolean explicitDefault;
    public String modelName;
    public String libraryName;
    public String installationId;
    public Integer limit;
    public Object mode;
}

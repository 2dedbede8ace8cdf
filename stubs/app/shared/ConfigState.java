/* Stand-in for ML Kit's logged SDK info (app, languages, ids). */
package app.shared;

public final class ConfigState {
    public String appName;
    public String appVersion;
    public LanguageTags languages;
    public Boolean enabled;
    public Boolean explicitDefault;
    public String recordId;
    public String callerId;
    public String installationId;
    public Integer limit;
    public Object mode;
}

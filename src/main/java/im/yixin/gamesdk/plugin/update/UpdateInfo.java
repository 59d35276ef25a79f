package im.yixin.gamesdk.plugin.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A core update offered by the update server: {"version": ..., "url": ..., "md5": ...}.
 */
public class UpdateInfo {
    private String version;
    private String url;
    private String md5;

    /** Null when the text is not an update with all three fields. */
    public static UpdateInfo parse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            UpdateInfo info = new UpdateInfo();
            info.version = jo.getString("version");
            info.url = jo.getString("url");
            info.md5 = jo.getString("md5");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}

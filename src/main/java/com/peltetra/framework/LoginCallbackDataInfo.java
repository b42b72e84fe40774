/*
 * The user record the login server answered, with the bind list that was set for this login.
 */
package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallbackDataInfo {
    public String pid;
    public String pid_prefix;
    public String user_type;
    private final String bindList;

    LoginCallbackDataInfo(String pid, String pidPrefix, String userType, String bindList) {
        this.pid = pid;
        this.pid_prefix = pidPrefix;
        this.user_type = userType;
        this.bindList = bindList;
    }

    /**
     * A JSON object with pid, pid_prefix, user_type and bind_list, the last as a string.
     */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("pid", pid).put("pid_prefix", pid_prefix).put("user_type", user_type)
                    .put("bind_list", bindList).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

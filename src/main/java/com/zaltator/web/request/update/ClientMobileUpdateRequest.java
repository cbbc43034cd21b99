/*
 * Requests update information for the mobile client: it sends client_version with a fixed os_type
 * and tag to client/mobile-update and returns an UpdateRes.
 */
package com.zaltator.web.request.update;

import android.content.Context;

import com.zaltator.web.request.baserequest.BaseRequest;

import org.json.JSONException;

public class ClientMobileUpdateRequest extends BaseRequest<UpdateRes> {
    public ClientMobileUpdateRequest(Context context) {
        super(context);
    }

    private String client_version;

    @Override
    protected String getRequestPath() {
        return "client/mobile-update";
    }

    @Override
    protected void setParams() throws JSONException {
        addParams("client_version", client_version);
        addParams("os_type", "2");
        addParams("tag", "web");
    }

    /**
     * Call before sendPostRequest; if left null, JSONObject.put removes the key, so client_version
     * is omitted.
     */
    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

}

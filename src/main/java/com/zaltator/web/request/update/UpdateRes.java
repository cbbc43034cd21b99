/*
 * Holds the update offer parsed from the server reply. VersionUtils compares getVersion_code with
 * the installed code and uses isForceUpdate to pick the forced or the common dialog.
 */
package com.zaltator.web.request.update;

import com.zaltator.web.model.BaseRespone;

/**
 * The latest release, as the server's "body" of client/mobile-update names it.
 */
public class UpdateRes extends BaseRespone {
    private String version_name;
    private int version_code;
    private String description;
    private String download_url;
    /**
     * 1: 强制更新
     */
    private int force_update;

    public String getVersion_name() {
        return version_name;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload_url() {
        return download_url;
    }

    /**
     * Only 1 counts as forced; 0 or any other value gives a common update.
     */
    public boolean isForceUpdate() {
        return force_update == 1;
    }
}

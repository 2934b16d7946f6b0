package com.branelor;

import android.os.Bundle;

/**
 * A page of the app, with the arguments its module reads.
 */
public class PageInfo {
    private final String pageId;
    private final Bundle arguments;

    public PageInfo(String pageId, Bundle arguments) {
        this.pageId = pageId;
        this.arguments = arguments;
    }

    public String getPageId() {
        return pageId;
    }

    public Bundle getArguments() {
        return arguments;
    }
}

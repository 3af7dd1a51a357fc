package com.dordero.core.share;

/** The page where a shared video is watched. */
public class ShareUrl {
    private String url;

    public ShareUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

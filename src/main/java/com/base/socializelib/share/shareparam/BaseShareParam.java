package com.base.socializelib.share.shareparam;

/**
 * What is shared: a title, a text and an optional link appended to the text.
 */
public class BaseShareParam {

    private final String title;
    private final String content;
    /**
     * Null or empty sends the content alone; the title goes out as EXTRA_SUBJECT.
     */
    private final String targetUrl;

    public BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}

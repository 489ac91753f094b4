package com.base.socializelib.Bean;

/**
 * One entry of the share panel: the platform type, its title and the URL of its icon.
 */
public class ShareItem {

    /**
     * Holds a string, the icon's URL. textContent is the title and type the platform type.
     */
    private String bitmap;
    private String textContent;
    private String type;

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

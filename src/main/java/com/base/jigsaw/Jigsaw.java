package com.base.jigsaw;

/**
 * The jigsaw container: a page built from the view config the SDK was given; none means no page.
 */
public class Jigsaw {
    private static final Jigsaw instance = new Jigsaw();
    /**
     * Null until set; callers treat null as no page.
     */
    private ViewConfig viewConfig;

    public static Jigsaw getInstance() {
        return instance;
    }

    public ViewConfig getViewConfig() {
        return viewConfig;
    }

    public void setViewConfig(ViewConfig viewConfig) {
        this.viewConfig = viewConfig;
    }

    public static class ViewConfig {
        public boolean open;

        public boolean isOpen() {
            return open;
        }
    }
}

/*
 * Stand-in for the Klinker link_builder library (com.klinker.android.link_builder.Link): only the members the chat rows call.
 */
package com.klinker.android.link_builder;

import java.util.regex.Pattern;

public class Link {

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    private final Pattern pattern;
    private OnClickListener clickListener;

    public Link(Pattern pattern) {
        this.pattern = pattern;
    }

    public Link setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }
}

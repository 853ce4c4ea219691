/*
 * Stand-in for the Klinker link_builder library (com.klinker.android.link_builder.LinkBuilder): only the members the chat rows
 * call. build() turns every match of each link's pattern in the TextView's text into a clickable span.
 */
package com.klinker.android.link_builder;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<Link>();

    private LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public LinkBuilder addLinks(List<Link> links) {
        if (links != null) {
            this.links.addAll(links);
        }
        return this;
    }

    public void build() {
        if (textView == null || textView.getText() == null) {
            return;
        }
        SpannableString text = new SpannableString(textView.getText());
        boolean found = false;
        for (final Link link : links) {
            Matcher m = link.getPattern().matcher(text);
            while (m.find()) {
                final String clicked = m.group();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (link.getClickListener() != null) {
                            link.getClickListener().onClick(clicked);
                        }
                    }
                }, m.start(), m.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                found = true;
            }
        }
        if (found) {
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}

package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

import com.klinker.android.link_builder.Link;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 文字消息里的电话号码和网址：给 LinkBuilder 的链接规则，点中后交给当前的回调（只保留最后设置的一个）。
 */
public class LinkClickManager {

    public interface LinkClickCallback {
        void onPhoneClick(String phone);

        void onUrlClick(String url);
    }

    static final Pattern PHONE = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");
    static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    private static LinkClickManager instance;

    private LinkClickCallback callback;

    public static synchronized LinkClickManager getInstance() {
        if (instance == null) {
            instance = new LinkClickManager();
        }
        return instance;
    }

    public static LinkClickManager get() {
        return getInstance();
    }

    public void setCallback(LinkClickCallback callback) {
        this.callback = callback;
    }

    public void setLinkClickCallback(LinkClickCallback callback) {
        setCallback(callback);
    }

    public List<Link> getLinks() {
        List<Link> links = new ArrayList<Link>();
        links.add(new Link(URL).setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                if (callback != null) {
                    callback.onUrlClick(clickedText);
                }
            }
        }));
        links.add(new Link(PHONE).setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                if (callback != null) {
                    callback.onPhoneClick(clickedText);
                }
            }
        }));
        return links;
    }

    public List<Link> getLinkStyle() {
        return getLinks();
    }
}

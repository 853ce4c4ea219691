package com.yx.straightline.stubserver;

/**
 * Stand-in backend (JDK only): thrown by an action to answer {"message": code}, the failure codes
 * the app handles (com.rennotro.ResultProcessCode): "0" no such user, 2xxx bad or empty parameter
 * (2013 user/password empty, 2021 wrong password ...), 3xxx storage, 5xxx duplicate or refused
 * (5005 already registered ...), 7001 wrong access_token.
 */
public class Fail extends RuntimeException {
    public final String code;

    public Fail(String code) {
        super(code);
        this.code = code;
    }
}

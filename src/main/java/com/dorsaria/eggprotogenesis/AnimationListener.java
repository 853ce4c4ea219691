package com.dorsaria.eggprotogenesis;

/** 锤子一段转动结束（from 度转到 to 度） */
public interface AnimationListener {
    void onRotateEnd(int from, int to);
}

package com.yx.straightline.ui.medical.intelligenceguide;

/**
 * 各部位对应的图标资源 id
 */
public class BodyPositionUtil {
    /**
     * Indexed by position order. The same value appears at indexes 1 and 7.
     */
    public static int[] POSITIONIMAGEID = new int[]{
            2130837843,
            2130837870,
            2130837826,
            2130837810,
            2130837893,
            2130837836,
            2130837817,
            2130837870,
            2130837831,
            2130837842,
            2130837832
    };

}

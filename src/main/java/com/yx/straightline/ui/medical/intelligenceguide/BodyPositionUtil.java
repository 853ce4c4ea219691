/*
 * Holds one static array of body-part icon drawable ids that is read by index.
 */
package com.yx.straightline.ui.medical.intelligenceguide;

import com.yx.straightline.R;

/**
 * 各部位对应的图标资源 id
 */
public class BodyPositionUtil {
    /**
     * The order of entries fixes each icon's index; ic_neck appears at indexes 1 and 7.
     */
    public static int[] POSITIONIMAGEID = new int[]{
            R.drawable.ic_head,
            R.drawable.ic_neck,
            R.drawable.ic_chest,
            R.drawable.ic_abdomen,
            R.drawable.ic_skin,
            R.drawable.ic_genitals,
            R.drawable.ic_butt,
            R.drawable.ic_neck,
            R.drawable.ic_earnose,
            R.drawable.ic_hand,
            R.drawable.ic_foot
    };

}

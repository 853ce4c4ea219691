package com.dalnetia.data;

import android.annotation.SuppressLint;

/**
 * Has no members; GLobalPar.util holds a reference of this type.
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {

}

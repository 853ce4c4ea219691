/*
 * Callback type whose one method hands implementers a boolean flag.
 */
package com.yx.straightline.widget.listener;

public interface ILoadDialogListener {

    void dismiss( boolean state );

}

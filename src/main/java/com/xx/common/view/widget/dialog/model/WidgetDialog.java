/*
 * Plain data holder with two public, mutable fields and no behaviour.
 */
package com.xx.common.view.widget.dialog.model;

public class WidgetDialog {
    public String ecpmInfo;
    public int clickRedbag;
}

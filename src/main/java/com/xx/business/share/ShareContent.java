/*
 * Carries what ShareCenter hands to ChatShare: a share type and an image file, plus a permission
 * flag.
 */
package com.xx.business.share;

import java.io.File;

public class ShareContent {

    /**
     * A File, not a Bitmap; ShareCenter passes it as is.
     */
    private File bitMap;
    private int type;
    private boolean needPermission;

    public File getBitMap() {
        return bitMap;
    }

    public void setBitMap(File bitMap) {
        this.bitMap = bitMap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNeedPermission(boolean needPermission) {
        this.needPermission = needPermission;
    }
}

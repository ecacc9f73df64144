/*
 * Holds one picture's path, display name and timestamp. The constructor replaces the given time
 * with the file's last-modified time when the path exists, and equality compares paths ignoring
 * case.
 */
package com.alnonor.im.media;

import java.io.File;

public class Image {
    // 图片绝对路径
    public String path = null;
    // 显示名字
    public String name = null;
    // 时间，文件存在时取文件最后修改时间
    public long time = 0;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
        initTime();
    }

    /**
     * Leaves time as passed in when no file exists at path.
     */
    public void initTime() {
        File file = new File(path);
        if (file.exists()) {
            this.time = file.lastModified();
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        try {
            Image o1 = (Image) o;
            flag = this.path.equalsIgnoreCase(o1.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
            flag = super.equals(o);
        }
        return flag;
    }
}

package com.lzy.imagepicker.bean;

/**
 * Stand-in for the file picker's root folder entry: a shown name and a path.
 */
public class FolderItem {

    private final String name;
    private final String path;

    public FolderItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

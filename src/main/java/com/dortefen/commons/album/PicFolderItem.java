package com.dortefen.commons.album;

import java.util.ArrayList;
import java.util.List;

/** A photo folder of the album: name, picture count, cover and the paths it covers. */
public class PicFolderItem {
    public String name;
    public int count;
    public String coverImagePath;
    public List<String> parentPathList = new ArrayList<>();
    public List<String> imagePathList = new ArrayList<>();

    public void addParentPath(String path) {
        if (path != null && !parentPathList.contains(path)) {
            parentPathList.add(path);
        }
    }
}

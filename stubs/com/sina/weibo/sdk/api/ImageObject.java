// Stand-in for the Sina Weibo SDK (its old WbShareHandler API, which no registry serves).
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
}

/*
 * Single-method callback that hands a bound VideoBean.HeadvideoBean to its implementer.
 */
package com.dortefen.zenvelor.fragment;

import com.dortefen.zenvelor.model.VideoBean;

public interface VideoBeanCallback {
    void onVideoBeanBound(VideoBean.HeadvideoBean video);
}

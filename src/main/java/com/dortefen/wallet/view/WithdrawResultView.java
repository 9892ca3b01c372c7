/*
 * Setters for the withdraw result screen: title, subtitle, amount, status text, and an image given
 * by URL.
 */
package com.dortefen.wallet.view;

import com.dortefen.mvp.AttachableView;

public interface WithdrawResultView extends AttachableView {
    void setResultTitle(String title);

    void setResultSubtitle(String subtitle);

    void setResultAmount(String amount);

    void setResultStatus(String status);

    void setResultImage(String imageUrl);
}

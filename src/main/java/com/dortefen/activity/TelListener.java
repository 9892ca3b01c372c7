/*
 * Callback invoked with a selected TelBean.
 */
package com.dortefen.activity;

import com.dortefen.frame.parse.beans.TelBean;

public interface TelListener {

    public void onTelSelected(TelBean tel);
}

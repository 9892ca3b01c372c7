/*
 * Data for the home popup: log name, image URL, jump action and log parameters.
 */
package com.dortefen.star.client.center.home.dialog;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class StarHomeDialogBean {
    public String popname;
    public String adImageUrl;
    public String adJumpAction;
    public ArrayList<String> logParams;
}

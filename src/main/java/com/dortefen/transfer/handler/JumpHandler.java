/*
 * Tradeline handlers rewrite a JumpEntity in place and name their tradeline.
 */
package com.dortefen.transfer.handler;

import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONException;

public interface JumpHandler {

    void handle(JumpEntity jumpEntity) throws JSONException;

    String getType();

}

/*
 * Runs the base rewrites, then renames brokermap and houseprice to brokerMap and housePrice for
 * the "house" tradeline; any other page type, including "sou", is written back unchanged.
 */
package com.dortefen.transfer.handler;

import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONException;

public class HouseJumpHandler extends BaseJumpHandler {

    @Override
    public void handle(JumpEntity jumpEntity) throws JSONException {
        super.handle(jumpEntity);

        String pageType = jumpEntity.getPagetype();

        if ("brokermap".equals(pageType)) {
            pageType = "brokerMap";
        } else if ("houseprice".equals(pageType)) {
            pageType = "housePrice";
        }
        jumpEntity.setPagetype(pageType);
    }

    @Override
    public String getType() {
        return "house";
    }

}

/*
 * Fills JumpMiddleActivity's routeUrl and from fields from a JSON string carried in the intent
 * extra protocol, reading the keys ROUTE_URL and KEY_JUMP_FROM.
 */
package com.dortefen.trade.api.transfer;

import android.text.TextUtils;

import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.service.IInjector;
import com.dortefen.wbrouter.core.service.SerializationService;

import org.json.JSONObject;

public class JumpMiddleActivity$$WBRouter$$Injector implements IInjector {
	private SerializationService serializationService;
	@Override
	public void inject(Object target) throws Exception {
 		serializationService = WBRouter.getSerializationService();
 		JumpMiddleActivity instance = (JumpMiddleActivity)target;



 		String 	bridgeParams = null;
		// Nothing is assigned when extras are missing or protocol is empty; a malformed JSON
		// string throws JSONException out of inject, and optString gives empty strings for absent
		// keys.
		if (((JumpMiddleActivity)target).getIntent().getExtras() != null && !TextUtils.isEmpty(bridgeParams = ((JumpMiddleActivity)target).getIntent().getExtras().getString("protocol"))) {
			JSONObject json = new JSONObject( bridgeParams );

			
 			instance.routeUrl = json.optString("ROUTE_URL");

			
 			instance.from = json.optString("KEY_JUMP_FROM");

		}

	}

}

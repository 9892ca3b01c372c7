/*
 * Native module base whose vector lookup falls back to fragment id 0 on the shared context wrapper
 * when the lookup for the current fragment id finds nothing.
 */
package com.dortefen.rn;

import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.vector.IWubaRNVector;

public class WbuBaseJavaModule extends WubaReactContextBaseJavaModule {
    private RNContextWrapper mContextWrapper;
    public WbuBaseJavaModule(RNContextWrapper reactContext) {
        super(reactContext);
        mContextWrapper = reactContext;
    }

    @Override
    protected IWubaRNVector getWubaRNVector() {
        IWubaRNVector wubaRNVector = super.getWubaRNVector();
        if(wubaRNVector == null){
            // Changing the fragment id on the wrapper persists, so later lookups made through this
            // wrapper also use id 0.
            mContextWrapper.setFragmentId(0);
            wubaRNVector = super.getWubaRNVector();
        }
        return wubaRNVector;
    }
}

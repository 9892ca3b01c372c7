/*
 * Wraps an RNCommonFragment. The constructor creates that fragment from the protocol string and
 * registers itself as its delegate, so getRealFragment returns the same instance on every call.
 */
package com.dortefen.rn.base;

import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.rn.common.RNCommonFragmentDelegate;

public class WubaRNFragment extends RNCommonFragmentDelegate {

    private static final long serialVersionUID = -2877085788488064694L;

    private RNCommonFragment rnCommonFragment;

    private String mProtocol;

    public static WubaRNFragment create(String protocol) {
        return new WubaRNFragment(protocol);
    }

    public WubaRNFragment(String protocol) {
        mProtocol = protocol;
        rnCommonFragment = RNCommonFragment.create(mProtocol);
        rnCommonFragment.setRNCommonFragmentDelegate(this);
    }

    @Override
    public RNCommonFragment getRealFragment() {
        return rnCommonFragment;
    }
}

package com.dortefen.loginsdk.router;

import androidx.fragment.app.Fragment;

/**
 * Lets the host replace SDK pages with its own; a null answer keeps the SDK page.
 */
public interface ComponmentFactory {
    Fragment createGatewayLoginFragment();
}

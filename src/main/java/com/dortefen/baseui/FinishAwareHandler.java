package com.dortefen.baseui;

/**
 * A WubaHandler that stops delivering once isFinished() reports true; see WubaHandler.
 */
public abstract class FinishAwareHandler extends WubaHandler {
}

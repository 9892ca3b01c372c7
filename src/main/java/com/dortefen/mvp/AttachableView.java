package com.dortefen.mvp;

/** A view a presenter can attach to. */
@Deprecated
public interface AttachableView {
}

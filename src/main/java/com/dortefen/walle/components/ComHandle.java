package com.dortefen.walle.components;

/**
 * A component: its methods annotated with @Action serve component uris.
 */
public abstract class ComHandle {
}

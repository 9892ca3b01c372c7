/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.cynovia.dep;

public interface TaskMarker {
}

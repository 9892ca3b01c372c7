// Stand-in for the video engine's marker of classes kept by name (the engine is not rebuilt).
package com.zenvelor.core;

public interface IUnProguard {
}

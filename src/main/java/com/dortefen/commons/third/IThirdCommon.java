package com.dortefen.commons.third;

/** A third-party library registered under a name in WubaThirdLibInject. */
public interface IThirdCommon {
}

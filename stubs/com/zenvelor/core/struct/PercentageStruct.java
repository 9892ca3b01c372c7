// Stand-in for the video engine's parsed "50%" or "1200" value (the engine is not rebuilt).
package com.zenvelor.core.struct;

public class PercentageStruct {
    public double value;
    public boolean isPercentage;
}

// Stand-in for the video engine's export description of a stage (the engine is not rebuilt).
package com.zenvelor.core.struct;

public class ExportInfo {
}

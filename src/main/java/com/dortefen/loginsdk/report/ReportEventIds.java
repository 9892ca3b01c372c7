/*
 * Holds the numeric event ids passed to ReportBuilder.create and LoginReport.trackEvent. Each is a
 * compile-time long constant, so callers embed the value and must be recompiled if one changes.
 * The values are unique. Zero must not be used, because trackEvent drops events with id 0.
 */
package com.dortefen.loginsdk.report;

/**
 * 登录 SDK 埋点 EventId 集合<p>
 */

public final class ReportEventIds {

    /**
     * This run covers 10088 to 10099, with no constant for 10096.
     */
    public static final long EVENT_10088 = 10088;
    public static final long EVENT_10089 = 10089;
    public static final long EVENT_10090 = 10090;
    public static final long EVENT_10091 = 10091;
    public static final long EVENT_10092 = 10092;
    public static final long EVENT_10093 = 10093;
    public static final long EVENT_10094 = 10094;
    public static final long EVENT_10095 = 10095;
    public static final long EVENT_10097 = 10097;
    public static final long EVENT_10098 = 10098;
    public static final long EVENT_10099 = 10099;
    /**
     * Name and value are both the six-digit 100100, outside the 10088 to 10239 span the other ids
     * share. No constant has the value 10100.
     */
    public static final long EVENT_100100 = 100100;


    public static final long EVENT_10101 = 10101;

    public static final long EVENT_10102 = 10102;
    public static final long EVENT_10103 = 10103;
    public static final long EVENT_10104 = 10104;
    public static final long EVENT_10105 = 10105;
    public static final long EVENT_10106 = 10106;

    /**
     * 10107 has no constant, so this pair follows a gap after 10106.
     */
    public static final long EVENT_10108 = 10108;
    public static final long EVENT_10109 = 10109;

    /**
     * A run of 26 consecutive ids, 10123 to 10148. It is declared ahead of the lower ids 10110 to
     * 10122 below, so declaration order is not numeric.
     */
    public static final long EVENT_10123 = 10123;
    public static final long EVENT_10124 = 10124;
    public static final long EVENT_10125 = 10125;
    public static final long EVENT_10126 = 10126;
    public static final long EVENT_10127 = 10127;
    public static final long EVENT_10128 = 10128;
    public static final long EVENT_10129 = 10129;
    public static final long EVENT_10130 = 10130;
    public static final long EVENT_10131 = 10131;
    public static final long EVENT_10132 = 10132;
    public static final long EVENT_10133 = 10133;
    public static final long EVENT_10134 = 10134;
    public static final long EVENT_10135 = 10135;
    public static final long EVENT_10136 = 10136;
    public static final long EVENT_10137 = 10137;
    public static final long EVENT_10138 = 10138;
    public static final long EVENT_10139 = 10139;
    public static final long EVENT_10140 = 10140;
    public static final long EVENT_10141 = 10141;
    public static final long EVENT_10142 = 10142;
    public static final long EVENT_10143 = 10143;
    public static final long EVENT_10144 = 10144;
    public static final long EVENT_10145 = 10145;
    public static final long EVENT_10146 = 10146;
    public static final long EVENT_10147 = 10147;
    public static final long EVENT_10148 = 10148;

    /**
     * Joins 10110 to 10116 with 10149 to 10160 in one block.
     */
    public static final long EVENT_10110 = 10110;
    public static final long EVENT_10111 = 10111;
    public static final long EVENT_10112 = 10112;
    public static final long EVENT_10113 = 10113;
    public static final long EVENT_10114 = 10114;
    public static final long EVENT_10115 = 10115;
    public static final long EVENT_10116 = 10116;
    public static final long EVENT_10149 = 10149;
    public static final long EVENT_10150 = 10150;
    public static final long EVENT_10151 = 10151;
    public static final long EVENT_10152 = 10152;
    public static final long EVENT_10153 = 10153;
    public static final long EVENT_10154 = 10154;
    public static final long EVENT_10155 = 10155;
    public static final long EVENT_10156 = 10156;
    public static final long EVENT_10157 = 10157;
    public static final long EVENT_10158 = 10158;
    public static final long EVENT_10159 = 10159;
    public static final long EVENT_10160 = 10160;

    public static final long EVENT_10117 = 10117;
    public static final long EVENT_10118 = 10118;
    public static final long EVENT_10119 = 10119;
    public static final long EVENT_10120 = 10120;
    public static final long EVENT_10121 = 10121;
    public static final long EVENT_10122 = 10122;

    /**
     * 10187 to 10192 are declared before the ids from 10161 that come before them numerically.
     */
    public static final long EVENT_10187 = 10187;
    public static final long EVENT_10188 = 10188;
    public static final long EVENT_10189 = 10189;
    public static final long EVENT_10190 = 10190;
    public static final long EVENT_10191 = 10191;
    public static final long EVENT_10192 = 10192;

    /**
     * This block holds 10193 to 10212 and then 10161 to 10186.
     */
    public static final long EVENT_10193 = 10193;
    public static final long EVENT_10194 = 10194;
    public static final long EVENT_10195 = 10195;
    public static final long EVENT_10196 = 10196;
    public static final long EVENT_10197 = 10197;
    public static final long EVENT_10198 = 10198;
    public static final long EVENT_10199 = 10199;
    public static final long EVENT_10200 = 10200;
    public static final long EVENT_10201 = 10201;
    public static final long EVENT_10202 = 10202;
    public static final long EVENT_10203 = 10203;
    public static final long EVENT_10204 = 10204;
    public static final long EVENT_10205 = 10205;
    public static final long EVENT_10206 = 10206;
    public static final long EVENT_10207 = 10207;
    public static final long EVENT_10208 = 10208;
    public static final long EVENT_10209 = 10209;
    public static final long EVENT_10210 = 10210;
    public static final long EVENT_10211 = 10211;
    public static final long EVENT_10212 = 10212;
    public static final long EVENT_10161 = 10161;
    public static final long EVENT_10162 = 10162;
    public static final long EVENT_10163 = 10163;
    public static final long EVENT_10164 = 10164;
    public static final long EVENT_10165 = 10165;
    public static final long EVENT_10166 = 10166;
    public static final long EVENT_10167 = 10167;
    public static final long EVENT_10168 = 10168;
    public static final long EVENT_10169 = 10169;
    public static final long EVENT_10170 = 10170;
    public static final long EVENT_10171 = 10171;
    public static final long EVENT_10172 = 10172;
    public static final long EVENT_10173 = 10173;
    public static final long EVENT_10174 = 10174;
    public static final long EVENT_10175 = 10175;
    public static final long EVENT_10176 = 10176;
    public static final long EVENT_10177 = 10177;
    public static final long EVENT_10178 = 10178;
    public static final long EVENT_10179 = 10179;
    public static final long EVENT_10180 = 10180;
    public static final long EVENT_10181 = 10181;
    public static final long EVENT_10182 = 10182;
    public static final long EVENT_10183 = 10183;
    public static final long EVENT_10184 = 10184;
    public static final long EVENT_10185 = 10185;
    /**
     * Sent by LoginStatsTracker when a timed login succeeds, carrying the login types, last
     * success time, consume time and challenge flag.
     */
    public static final long EVENT_10186 = 10186;

    public static final long EVENT_10229 = 10229;
    public static final long EVENT_10230 = 10230;

    /**
     * No constant exists for 10219, between 10218 and 10220.
     */
    public static final long EVENT_10213 = 10213;
    public static final long EVENT_10214 = 10214;
    public static final long EVENT_10215 = 10215;
    public static final long EVENT_10216 = 10216;
    public static final long EVENT_10217 = 10217;
    public static final long EVENT_10218 = 10218;
    public static final long EVENT_10220 = 10220;
    public static final long EVENT_10221 = 10221;
    public static final long EVENT_10222 = 10222;

    public static final long EVENT_10223 = 10223;

    /**
     * 10227 and 10228 are declared before 10224 to 10226.
     */
    public static final long EVENT_10227 = 10227;
    public static final long EVENT_10228 = 10228;
    public static final long EVENT_10224 = 10224;
    public static final long EVENT_10225 = 10225;
    public static final long EVENT_10226 = 10226;

    public static final long EVENT_10231 = 10231;
    /**
     * Sent by LoginStatsTracker at login start, with a loginType value for the five operates it
     * names.
     */
    public static final long EVENT_10232 = 10232;
    public static final long EVENT_10233 = 10233;

    /**
     * No constant exists for 10234; this last group spans 10235 to 10239.
     */
    public static final long EVENT_10235 = 10235;
    public static final long EVENT_10236 = 10236;
    public static final long EVENT_10237 = 10237;
    public static final long EVENT_10238 = 10238;
    public static final long EVENT_10239 = 10239;
}

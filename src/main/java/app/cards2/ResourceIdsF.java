/*
 * Holds a flat table of public static final int constants with no behaviour. The table has
 * single-letter upper and lower groups, then upper groups suffixed 0 to 2 and lower groups
 * suffixed 0 to 3. Because each value is a compile-time constant, reading code gets a copy of it,
 * so changing a value here takes effect only after that code is recompiled.
 */
package app.cards2;

/**
 * Resource identifiers.
 */
public final class ResourceIdsF {

    /**
     * The single-letter upper-case group runs from resUpperA to resUpperZ, with values ascending
     * in declaration order.
     */
    public static final int resUpperA = 2131361978;
    public static final int resUpperB = 2131361979;
    public static final int resUpperC = 2131361981;
    public static final int resUpperD = 2131361992;
    public static final int resUpperE = 2131361993;
    public static final int resUpperF = 2131361994;
    public static final int resUpperG = 2131361995;
    public static final int resUpperH = 2131362004;
    public static final int resUpperI = 2131362071;
    public static final int resUpperJ = 2131362073;
    public static final int resUpperK = 2131362075;
    public static final int resUpperL = 2131362084;
    public static final int resUpperM = 2131362085;
    public static final int resUpperN = 2131362086;
    public static final int resUpperO = 2131362132;
    public static final int resUpperP = 2131362141;
    public static final int resUpperQ = 2131362142;
    public static final int resUpperR = 2131362143;
    public static final int resUpperS = 2131362144;
    public static final int resUpperT = 2131362145;
    public static final int resUpperU = 2131362147;
    public static final int resUpperV = 2131362148;
    public static final int resUpperW = 2131362149;
    public static final int resUpperX = 2131362196;
    public static final int resUpperY = 2131362197;
    public static final int resUpperZ = 2131362198;
    /**
     * The single-letter lower-case group runs from resLowerA to resLowerZ, with values ascending
     * in declaration order; they lie below every resUpper value.
     */
    public static final int resLowerA = 2131361850;
    public static final int resLowerB = 2131361870;
    public static final int resLowerC = 2131361871;
    public static final int resLowerD = 2131361882;
    public static final int resLowerE = 2131361883;
    public static final int resLowerF = 2131361910;
    public static final int resLowerG = 2131361912;
    public static final int resLowerH = 2131361913;
    public static final int resLowerI = 2131361914;
    public static final int resLowerJ = 2131361918;
    public static final int resLowerK = 2131361919;
    public static final int resLowerL = 2131361928;
    public static final int resLowerM = 2131361929;
    public static final int resLowerN = 2131361958;
    public static final int resLowerO = 2131361959;
    public static final int resLowerP = 2131361960;
    public static final int resLowerQ = 2131361961;
    public static final int resLowerR = 2131361962;
    public static final int resLowerS = 2131361963;
    public static final int resLowerT = 2131361964;
    public static final int resLowerU = 2131361965;
    public static final int resLowerV = 2131361966;
    public static final int resLowerW = 2131361974;
    public static final int resLowerX = 2131361975;
    public static final int resLowerY = 2131361976;
    public static final int resLowerZ = 2131361977;
    /**
     * Each upper-case letter from A to Z has exactly three suffixed constants, 0, 1 and 2,
     * declared together per letter.
     */
    public static final int resUpperA0 = 2131362559;
    public static final int resUpperA1 = 2131362849;
    public static final int resUpperA2 = 2131363064;
    public static final int resUpperB0 = 2131362592;
    public static final int resUpperB1 = 2131362850;
    public static final int resUpperB2 = 2131363065;
    public static final int resUpperC0 = 2131362593;
    public static final int resUpperC1 = 2131362851;
    public static final int resUpperC2 = 2131363066;
    public static final int resUpperD0 = 2131362594;
    public static final int resUpperD1 = 2131362870;
    public static final int resUpperD2 = 2131363068;
    public static final int resUpperE0 = 2131362619;
    public static final int resUpperE1 = 2131362872;
    public static final int resUpperE2 = 2131363069;
    public static final int resUpperF0 = 2131362620;
    public static final int resUpperF1 = 2131362873;
    public static final int resUpperF2 = 2131363070;
    public static final int resUpperG0 = 2131362621;
    public static final int resUpperG1 = 2131362875;
    public static final int resUpperG2 = 2131363071;
    public static final int resUpperH0 = 2131362622;
    public static final int resUpperH1 = 2131362876;
    public static final int resUpperH2 = 2131363072;
    public static final int resUpperI0 = 2131362623;
    public static final int resUpperI1 = 2131362894;
    public static final int resUpperI2 = 2131363086;
    public static final int resUpperJ0 = 2131362624;
    public static final int resUpperJ1 = 2131362895;
    public static final int resUpperJ2 = 2131363087;
    public static final int resUpperK0 = 2131362625;
    public static final int resUpperK1 = 2131362896;
    public static final int resUpperK2 = 2131363088;
    public static final int resUpperL0 = 2131362627;
    public static final int resUpperL1 = 2131362897;
    public static final int resUpperL2 = 2131363089;
    public static final int resUpperM0 = 2131362628;
    public static final int resUpperM1 = 2131362898;
    public static final int resUpperM2 = 2131363090;
    public static final int resUpperN0 = 2131362630;
    public static final int resUpperN1 = 2131362899;
    public static final int resUpperN2 = 2131363092;
    public static final int resUpperO0 = 2131362631;
    public static final int resUpperO1 = 2131362900;
    public static final int resUpperO2 = 2131363094;
    public static final int resUpperP0 = 2131362632;
    public static final int resUpperP1 = 2131362901;
    public static final int resUpperP2 = 2131363095;
    public static final int resUpperQ0 = 2131362633;
    public static final int resUpperQ1 = 2131362902;
    public static final int resUpperQ2 = 2131363096;
    public static final int resUpperR0 = 2131362638;
    public static final int resUpperR1 = 2131362903;
    public static final int resUpperR2 = 2131363097;
    public static final int resUpperS0 = 2131362639;
    public static final int resUpperS1 = 2131362904;
    public static final int resUpperS2 = 2131363098;
    public static final int resUpperT0 = 2131362699;
    public static final int resUpperT1 = 2131362905;
    public static final int resUpperT2 = 2131363099;
    public static final int resUpperU0 = 2131362700;
    public static final int resUpperU1 = 2131362906;
    public static final int resUpperU2 = 2131363100;
    public static final int resUpperV0 = 2131362701;
    public static final int resUpperV1 = 2131362907;
    public static final int resUpperV2 = 2131363101;
    public static final int resUpperW0 = 2131362702;
    public static final int resUpperW1 = 2131362908;
    public static final int resUpperW2 = 2131363102;
    public static final int resUpperX0 = 2131362703;
    public static final int resUpperX1 = 2131362909;
    public static final int resUpperX2 = 2131363108;
    public static final int resUpperY0 = 2131362704;
    public static final int resUpperY1 = 2131362910;
    public static final int resUpperY2 = 2131363109;
    public static final int resUpperZ0 = 2131362705;
    public static final int resUpperZ1 = 2131362911;
    public static final int resUpperZ2 = 2131363110;
    /**
     * Lower-case letters A to P have four suffixed constants each, 0 to 3, while Q to Z stop at
     * suffix 2, so a lookup by letter and suffix must not assume a resLower?3 exists past P.
     */
    public static final int resLowerA0 = 2131362202;
    public static final int resLowerA1 = 2131362706;
    public static final int resLowerA2 = 2131362949;
    public static final int resLowerA3 = 2131363111;
    public static final int resLowerB0 = 2131362203;
    public static final int resLowerB1 = 2131362707;
    public static final int resLowerB2 = 2131362950;
    public static final int resLowerB3 = 2131363125;
    public static final int resLowerC0 = 2131362204;
    public static final int resLowerC1 = 2131362708;
    public static final int resLowerC2 = 2131362951;
    public static final int resLowerC3 = 2131363126;
    public static final int resLowerD0 = 2131362205;
    public static final int resLowerD1 = 2131362709;
    public static final int resLowerD2 = 2131362952;
    public static final int resLowerD3 = 2131363128;
    public static final int resLowerE0 = 2131362206;
    public static final int resLowerE1 = 2131362710;
    public static final int resLowerE2 = 2131363006;
    public static final int resLowerE3 = 2131363129;
    public static final int resLowerF0 = 2131362207;
    public static final int resLowerF1 = 2131362711;
    public static final int resLowerF2 = 2131363008;
    public static final int resLowerF3 = 2131363130;
    public static final int resLowerG0 = 2131362208;
    public static final int resLowerG1 = 2131362712;
    public static final int resLowerG2 = 2131363009;
    public static final int resLowerG3 = 2131363131;
    public static final int resLowerH0 = 2131362212;
    public static final int resLowerH1 = 2131362713;
    public static final int resLowerH2 = 2131363010;
    public static final int resLowerH3 = 2131363132;
    public static final int resLowerI0 = 2131362236;
    public static final int resLowerI1 = 2131362714;
    public static final int resLowerI2 = 2131363011;
    public static final int resLowerI3 = 2131363133;
    public static final int resLowerJ0 = 2131362237;
    public static final int resLowerJ1 = 2131362752;
    public static final int resLowerJ2 = 2131363041;
    public static final int resLowerJ3 = 2131363135;
    public static final int resLowerK0 = 2131362238;
    public static final int resLowerK1 = 2131362753;
    public static final int resLowerK2 = 2131363042;
    public static final int resLowerK3 = 2131363136;
    public static final int resLowerL0 = 2131362326;
    public static final int resLowerL1 = 2131362754;
    public static final int resLowerL2 = 2131363043;
    public static final int resLowerL3 = 2131363137;
    public static final int resLowerM0 = 2131362327;
    public static final int resLowerM1 = 2131362755;
    public static final int resLowerM2 = 2131363044;
    public static final int resLowerM3 = 2131363181;
    public static final int resLowerN0 = 2131362334;
    public static final int resLowerN1 = 2131362756;
    public static final int resLowerN2 = 2131363045;
    public static final int resLowerN3 = 2131363192;
    public static final int resLowerO0 = 2131362335;
    public static final int resLowerO1 = 2131362762;
    public static final int resLowerO2 = 2131363046;
    public static final int resLowerO3 = 2131363193;
    public static final int resLowerP0 = 2131362336;
    public static final int resLowerP1 = 2131362792;
    public static final int resLowerP2 = 2131363047;
    public static final int resLowerP3 = 2131363194;
    public static final int resLowerQ0 = 2131362337;
    public static final int resLowerQ1 = 2131362793;
    public static final int resLowerQ2 = 2131363048;
    public static final int resLowerR0 = 2131362526;
    public static final int resLowerR1 = 2131362794;
    public static final int resLowerR2 = 2131363054;
    public static final int resLowerS0 = 2131362547;
    public static final int resLowerS1 = 2131362797;
    public static final int resLowerS2 = 2131363055;
    public static final int resLowerT0 = 2131362548;
    public static final int resLowerT1 = 2131362799;
    public static final int resLowerT2 = 2131363056;
    public static final int resLowerU0 = 2131362549;
    public static final int resLowerU1 = 2131362800;
    public static final int resLowerU2 = 2131363057;
    public static final int resLowerV0 = 2131362550;
    public static final int resLowerV1 = 2131362801;
    public static final int resLowerV2 = 2131363058;
    public static final int resLowerW0 = 2131362551;
    public static final int resLowerW1 = 2131362803;
    public static final int resLowerW2 = 2131363059;
    public static final int resLowerX0 = 2131362552;
    public static final int resLowerX1 = 2131362805;
    public static final int resLowerX2 = 2131363060;
    public static final int resLowerY0 = 2131362556;
    public static final int resLowerY1 = 2131362847;
    public static final int resLowerY2 = 2131363061;
    public static final int resLowerZ0 = 2131362557;
    public static final int resLowerZ1 = 2131362848;
    public static final int resLowerZ2 = 2131363062;
}

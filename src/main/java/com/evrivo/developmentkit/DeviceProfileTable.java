/*
 * Builds, once, a read-only lookup from a device model string to a table of five rows of two
 * negative integers, which callers read directly since there are no methods. A static initializer
 * declares one int[][] per model and puts each into a local HashMap under its model string. It
 * then publishes that map through an unmodifiable wrapper in profilesByModel. Callers must use the
 * exact key text and cast each value back to int[][], because the field's Map type is raw. A model
 * with no entry gets null from get.
 */
package com.evrivo.developmentkit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The class is abstract and has no instance members, so it is never instantiated and only holds
 * the static table. The static block runs when profilesByModel is first read, which triggers class
 * initialization, so that first read pays for building every array. Because the field is a raw
 * Map, get accepts any Object: a non-String argument simply finds nothing and returns null, and
 * every value comes back as Object and must be cast to int[][].
 */
public abstract class DeviceProfileTable {
    // Five threshold pairs per device, keyed by model name
    public static final Map profilesByModel;

    static {
        // Each array has five rows of two ints, read as table[row][column] with row 0 to 4 and
        // column 0 or 1; any other index throws ArrayIndexOutOfBoundsException. In this first
        // entry column 0 runs -34, -35, -37, -39, -46 and column 1 runs -38, -40, -42, -46, -56.
        // Both columns get more negative from row 0 to row 4, and the last step (7 and 10) is
        // larger than the earlier steps of 1 to 4.
        final int A320FL_5[][] = {new int[]{-34, -38}, new int[]{-35, -40}, new int[]{-37, -42}, new int[]{-39, -46}, new int[]{-46, -56}};
        // The widening last step is sharper here. Column 1 moves by 3, 2 and 6 between rows 0 and
        // 3 (-51, -54, -56, -62), then by 13 to reach -75 in row 4, so row 4 sits well apart from
        // the other rows.
        final int A500F_5[][] = {new int[]{-49, -51}, new int[]{-51, -54}, new int[]{-52, -56}, new int[]{-56, -62}, new int[]{-64, -75}};
        final int A520F_6[][] = {new int[]{-31, -35}, new int[]{-32, -37}, new int[]{-34, -40}, new int[]{-37, -44}, new int[]{-42, -56}};
        // This entry sits far nearer zero than its neighbours: row 0 is {-8, -9} against {-34,
        // -38} three lines up. Rows 0 and 1 are identical ({-8, -9}), so a caller that expects
        // each row to differ from the one before will find equal neighbours. Its last row then
        // jumps from {-10, -10} to {-20, -28}.
        final int J320F_5[][] = {new int[]{-8, -9}, new int[]{-8, -9}, new int[]{-9, -9}, new int[]{-10, -10}, new int[]{-20, -28}};
        // Column 1 spans 24 here (-48 down to -72), against 20 for column 0 (-34 to -54). Ranges
        // therefore differ per column as well as per model, and no single scale applies to the
        // whole table.
        final int J530F_6[][] = {new int[]{-34, -48}, new int[]{-36, -51}, new int[]{-38, -53}, new int[]{-43, -59}, new int[]{-54, -72}};
        final int I9505_4[][] = {new int[]{-44, -45}, new int[]{-46, -47}, new int[]{-47, -49}, new int[]{-50, -52}, new int[]{-58, -61}};
        final int G920F_5[][] = {new int[]{-47, -53}, new int[]{-49, -56}, new int[]{-50, -58}, new int[]{-54, -62}, new int[]{-62, -73}};
        // Both columns are almost equal in every row, from {-49, -49} to {-69, -70}. In the entry
        // below, column 1 starts 12 lower than column 0 ({-43, -55}), so the gap between the two
        // columns is a per-model property.
        final int G930F_6[][] = {new int[]{-49, -49}, new int[]{-51, -51}, new int[]{-53, -54}, new int[]{-58, -58}, new int[]{-69, -70}};
        final int G935F_6[][] = {new int[]{-43, -55}, new int[]{-45, -56}, new int[]{-46, -57}, new int[]{-49, -59}, new int[]{-57, -65}};
        final int G950F_7[][] = {new int[]{-44, -56}, new int[]{-46, -58}, new int[]{-48, -60}, new int[]{-53, -64}, new int[]{-64, -74}};
        final int NEXUS_6_5[][] = {new int[]{-47, -55}, new int[]{-50, -58}, new int[]{-52, -60}, new int[]{-56, -65}, new int[]{-63, -78}};
        // Here column 0 is the lower value in rows 0 to 2 ({-47, -45}, {-49, -47}, {-50, -49}),
        // the two are equal in row 3 and column 1 is lower in row 4 ({-61, -63}). No fixed order
        // holds between the two values of a pair.
        final int EVA_L09_7[][] = {new int[]{-47, -45}, new int[]{-49, -47}, new int[]{-50, -49}, new int[]{-53, -53}, new int[]{-61, -63}};
        final int GOOGLE1_6[][] = {new int[]{-49, -54}, new int[]{-51, -56}, new int[]{-53, -57}, new int[]{-56, -61}, new int[]{-60, -64}};
        final int H830_5[][] = {new int[]{-42, -58}, new int[]{-43, -59}, new int[]{-45, -60}, new int[]{-48, -62}, new int[]{-55, -68}};
        final int ALE_L21_5[][] = {new int[]{-33, -37}, new int[]{-34, -39}, new int[]{-36, -42}, new int[]{-38, -46}, new int[]{-45, -58}};
        // Column 1 is -67 in all five rows, while column 0 still falls from -44 to -56. Rows need
        // not differ in both columns, so code that derives a step from one row to the next can get
        // zero for a column.
        final int TA_1033_6[][] = {new int[]{-44, -67}, new int[]{-45, -67}, new int[]{-47, -67}, new int[]{-49, -67}, new int[]{-56, -67}};
        // Column 1 barely moves (-60, -60, -60, -61, -62), a span of 2, while column 0 spans 12
        // (-48 to -60).
        final int GOOGLE4_7[][] = {new int[]{-48, -60}, new int[]{-49, -60}, new int[]{-51, -60}, new int[]{-53, -61}, new int[]{-60, -62}};
        final int CLT_L09_7[][] = {new int[]{-35, -48}, new int[]{-37, -49}, new int[]{-39, -49}, new int[]{-44, -51}, new int[]{-55, -54}};
        final int POT_LX1_7[][] = {new int[]{-34, -48}, new int[]{-36, -50}, new int[]{-38, -51}, new int[]{-42, -55}, new int[]{-51, -63}};
        // The two columns converge from row 0 to row 4. Row 0 has a gap of 12 (-32 against -44),
        // and row 4 has a gap of 1 (-56 against -57).
        final int MRD_LX1N_8[][] = {new int[]{-32, -44}, new int[]{-35, -45}, new int[]{-37, -47}, new int[]{-43, -50}, new int[]{-56, -57}};
        final int ANE_LX1_9[][] = {new int[]{-38, -59}, new int[]{-41, -60}, new int[]{-44, -61}, new int[]{-50, -63}, new int[]{-65, -67}};
        final int COL_L29_9[][] = {new int[]{-39, -47}, new int[]{-41, -48}, new int[]{-42, -49}, new int[]{-44, -51}, new int[]{-51, -56}};
        final int ASUS_X015D_9[][] = {new int[]{-45, -56}, new int[]{-46, -56}, new int[]{-48, -57}, new int[]{-51, -59}, new int[]{-59, -63}};
        // Column 0 is below column 1 in every row, by 12 in row 0 ({-59, -47}) and by 3 in row 4
        // ({-70, -67}). This is the reverse of most neighbouring entries, such as {-41, -51} on
        // the next line.
        final int H8266_8[][] = {new int[]{-59, -47}, new int[]{-60, -50}, new int[]{-62, -52}, new int[]{-64, -56}, new int[]{-70, -67}};
        final int G965F_8[][] = {new int[]{-41, -51}, new int[]{-43, -53}, new int[]{-45, -54}, new int[]{-49, -57}, new int[]{-60, -65}};
        final int REDMINOTE5_7[][] = {new int[]{-42, -52}, new int[]{-43, -53}, new int[]{-45, -54}, new int[]{-48, -56}, new int[]{-55, -62}};
        final int F3111_9[][] = {new int[]{-41, -48}, new int[]{-43, -50}, new int[]{-45, -52}, new int[]{-49, -56}, new int[]{-58, -65}};
        final int F6321_10[][] = {new int[]{-44, -56}, new int[]{-45, -57}, new int[]{-46, -59}, new int[]{-48, -61}, new int[]{-52, -68}};
        // Column 0 again lies below column 1 in every row, and it moves only 5 in all (-55, -55,
        // -56, -57, -60) while column 1 moves 13 (-43 to -56). Rows 0 and 1 share -55 in column 0.
        final int BLK_L09_10[][] = {new int[]{-55, -43}, new int[]{-55, -45}, new int[]{-56, -46}, new int[]{-57, -49}, new int[]{-60, -56}};
        final int A530F_8[][] = {new int[]{-35, -49}, new int[]{-36, -49}, new int[]{-38, -50}, new int[]{-40, -51}, new int[]{-46, -53}};
        final int EML_L09_9[][] = {new int[]{-36, -53}, new int[]{-39, -54}, new int[]{-42, -55}, new int[]{-47, -57}, new int[]{-61, -61}};
        final int N960F_8[][] = {new int[]{-43, -54}, new int[]{-45, -55}, new int[]{-47, -57}, new int[]{-50, -59}, new int[]{-58, -65}};
        final int BND_L21_10[][] = {new int[]{-36, -50}, new int[]{-38, -52}, new int[]{-40, -53}, new int[]{-45, -56}, new int[]{-56, -64}};
        final int FIG_LX1_9[][] = {new int[]{-30, -41}, new int[]{-32, -41}, new int[]{-33, -42}, new int[]{-37, -43}, new int[]{-44, -47}};
        final int BLA_L29_9[][] = {new int[]{-29, -48}, new int[]{-32, -49}, new int[]{-34, -50}, new int[]{-39, -51}, new int[]{-51, -56}};
        final int TA_1012_8[][] = {new int[]{-40, -53}, new int[]{-42, -54}, new int[]{-44, -55}, new int[]{-49, -58}, new int[]{-59, -64}};
        final int N950F_8[][] = {new int[]{-53, -54}, new int[]{-54, -57}, new int[]{-55, -59}, new int[]{-58, -64}, new int[]{-65, -77}};
        final int H930_7[][] = {new int[]{-44, -52}, new int[]{-45, -53}, new int[]{-47, -55}, new int[]{-51, -57}, new int[]{-60, -64}};
        final int DLI_L22_8[][] = {new int[]{-42, -51}, new int[]{-43, -52}, new int[]{-45, -53}, new int[]{-47, -54}, new int[]{-53, -58}};
        final int NEM_L21_9[][] = {new int[]{-45, -53}, new int[]{-47, -54}, new int[]{-48, -55}, new int[]{-50, -57}, new int[]{-56, -61}};
        final int F3311_9[][] = {new int[]{-53, -53}, new int[]{-54, -55}, new int[]{-56, -57}, new int[]{-59, -61}, new int[]{-67, -72}};
        final int U_11_9[][] = {new int[]{-53, -62}, new int[]{-54, -63}, new int[]{-55, -64}, new int[]{-58, -66}, new int[]{-64, -72}};
        final int A5_10[][] = {new int[]{-45, -51}, new int[]{-47, -52}, new int[]{-49, -54}, new int[]{-53, -56}, new int[]{-63, -63}};
        final int H870DS_11[][] = {new int[]{-55, -57}, new int[]{-55, -58}, new int[]{-55, -59}, new int[]{-56, -61}, new int[]{-58, -66}};
        // Column 1 stays at -51 for rows 0 to 2 and ends at -53, a span of 2, while column 0 falls
        // 11 (-41 to -52).
        final int VTR_L09_12[][] = {new int[]{-41, -51}, new int[]{-42, -51}, new int[]{-43, -51}, new int[]{-46, -52}, new int[]{-52, -53}};
        final int MOTO_G_5_11[][] = {new int[]{-35, -50}, new int[]{-37, -51}, new int[]{-39, -53}, new int[]{-43, -55}, new int[]{-53, -61}};
        final int M250_13[][] = {new int[]{-40, -50}, new int[]{-42, -52}, new int[]{-44, -54}, new int[]{-47, -57}, new int[]{-56, -67}};
        final int WIM_LITE_12[][] = {new int[]{-44, -57}, new int[]{-46, -58}, new int[]{-48, -59}, new int[]{-52, -61}, new int[]{-62, -67}};
        final int GOOGLE5_12[][] = {new int[]{-52, -58}, new int[]{-53, -59}, new int[]{-55, -60}, new int[]{-57, -63}, new int[]{-64, -68}};
        final int LLD_AL10_12[][] = {new int[]{-40, -52}, new int[]{-42, -53}, new int[]{-43, -53}, new int[]{-46, -55}, new int[]{-52, -58}};
        final int A3003_10[][] = {new int[]{-41, -53}, new int[]{-43, -54}, new int[]{-44, -55}, new int[]{-47, -57}, new int[]{-54, -61}};
        final int GOOGLE2_10[][] = {new int[]{-49, -56}, new int[]{-50, -57}, new int[]{-52, -58}, new int[]{-54, -60}, new int[]{-59, -66}};
        final int XT1650_12[][] = {new int[]{-38, -45}, new int[]{-39, -46}, new int[]{-40, -46}, new int[]{-42, -48}, new int[]{-46, -51}};
        final int Z012DA_9[][] = {new int[]{-39, -51}, new int[]{-40, -52}, new int[]{-41, -53}, new int[]{-44, -54}, new int[]{-50, -58}};
        final int GOOGLE3_11[][] = {new int[]{-41, -50}, new int[]{-42, -52}, new int[]{-43, -53}, new int[]{-45, -55}, new int[]{-50, -61}};
        final int NEXUS_5X_9[][] = {new int[]{-27, -38}, new int[]{-28, -39}, new int[]{-30, -41}, new int[]{-33, -44}, new int[]{-42, -51}};
        final int L29_9[][] = {new int[]{-40, -50}, new int[]{-42, -51}, new int[]{-43, -51}, new int[]{-46, -53}, new int[]{-54, -56}};
        final int G973F_9[][] = {new int[]{-44, -47}, new int[]{-45, -49}, new int[]{-46, -51}, new int[]{-48, -55}, new int[]{-53, -64}};
        final int NOKIA_10[][] = {new int[]{-38, -49}, new int[]{-39, -50}, new int[]{-40, -51}, new int[]{-42, -52}, new int[]{-48, -55}};
        // The columns cross only in the last row. Column 0 is above column 1 in rows 0 to 3 (for
        // example -32 against -43), but in row 4 it is -57 against -51.
        final int I4113_9[][] = {new int[]{-32, -43}, new int[]{-35, -44}, new int[]{-37, -45}, new int[]{-43, -47}, new int[]{-57, -51}};
        final int POCOPHONE_F1_8[][] = {new int[]{-36, -49}, new int[]{-38, -51}, new int[]{-40, -53}, new int[]{-44, -57}, new int[]{-55, -66}};
        final int MI_A2_9[][] = {new int[]{-35, -47}, new int[]{-37, -48}, new int[]{-39, -50}, new int[]{-42, -53}, new int[]{-51, -60}};
        final int G8341_9[][] = {new int[]{-42, -48}, new int[]{-43, -49}, new int[]{-44, -51}, new int[]{-45, -55}, new int[]{-49, -63}};
        // This array differs from the next line's only in row 4, column 1 (-50 here, -59 there).
        // Here rows 3 and 4 therefore share -50 in column 1. The two arrays are separate objects,
        // so changing one never changes the other.
        final int G_7_8[][] = {new int[]{-35, -44}, new int[]{-36, -45}, new int[]{-38, -47}, new int[]{-41, -50}, new int[]{-49, -50}};
        final int G_7_PLUS_8[][] = {new int[]{-35, -44}, new int[]{-36, -45}, new int[]{-38, -47}, new int[]{-41, -50}, new int[]{-49, -59}};
        final int SM_A202F_10[][] = {new int[]{-30, -46}, new int[]{-31, -47}, new int[]{-32, -47}, new int[]{-34, -49}, new int[]{-40, -53}};
        final int SM_A405FN_11[][] = {new int[]{-31, -44}, new int[]{-32, -45}, new int[]{-34, -46}, new int[]{-37, -48}, new int[]{-44, -52}};
        final int VOG_L29_8[][] = {new int[]{-26, -45}, new int[]{-30, -47}, new int[]{-33, -48}, new int[]{-39, -52}, new int[]{-55, -60}};
        final int REDMI_NOTE_7_9[][] = {new int[]{-36, -48}, new int[]{-37, -49}, new int[]{-38, -50}, new int[]{-41, -53}, new int[]{-48, -59}};
        // Row 4 ends with both columns equal at -58, after column 1 had started 12 lower than
        // column 0 in row 0 ({-34, -46}).
        final int MI_NOTE_10_6[][] = {new int[]{-34, -46}, new int[]{-37, -47}, new int[]{-39, -49}, new int[]{-45, -51}, new int[]{-58, -58}};
        final int MOTOROLA_EDGE_9[][] = {new int[]{-30, -41}, new int[]{-33, -42}, new int[]{-35, -43}, new int[]{-39, -44}, new int[]{-51, -49}};
        final int MOTO_G_PRO_9[][] = {new int[]{-32, -40}, new int[]{-34, -41}, new int[]{-36, -43}, new int[]{-40, -46}, new int[]{-50, -54}};
        final int G_PLAY_10[][] = {new int[]{-34, -49}, new int[]{-37, -50}, new int[]{-39, -51}, new int[]{-44, -52}, new int[]{-57, -57}};
        final int G988B_10[][] = {new int[]{-39, -42}, new int[]{-41, -44}, new int[]{-43, -46}, new int[]{-47, -49}, new int[]{-58, -58}};
        // The columns cross in row 4 ({-61, -55}), after column 0 had been above column 1 by 10 in
        // row 0 ({-31, -41}). Column 0 falls 17 in the last step alone, from -44 to -61.
        final int A705FN_11[][] = {new int[]{-31, -41}, new int[]{-34, -43}, new int[]{-37, -44}, new int[]{-44, -47}, new int[]{-61, -55}};
        final int N975F_11[][] = {new int[]{-46, -50}, new int[]{-47, -51}, new int[]{-48, -53}, new int[]{-50, -56}, new int[]{-54, -63}};
        final int GOOGLE6_11[][] = {new int[]{-41, -56}, new int[]{-43, -57}, new int[]{-45, -57}, new int[]{-49, -59}, new int[]{-59, -62}};
        final int D6210_10[][] = {new int[]{-30, -54}, new int[]{-32, -55}, new int[]{-33, -56}, new int[]{-36, -58}, new int[]{-44, -62}};
        final int G991B_11[][] = {new int[]{-40, -49}, new int[]{-42, -51}, new int[]{-44, -52}, new int[]{-48, -55}, new int[]{-57, -63}};
        final int GOOGLE7_11[][] = {new int[]{-33, -55}, new int[]{-34, -57}, new int[]{-36, -58}, new int[]{-39, -62}, new int[]{-46, -70}};
        final int J8210_8[][] = {new int[]{-48, -51}, new int[]{-49, -54}, new int[]{-51, -56}, new int[]{-53, -61}, new int[]{-60, -74}};
        // The crossing falls in the middle row here. Column 0 is above column 1 in rows 0 and 1
        // ({-52, -56}, {-55, -57}), equal in row 2 ({-58, -58}) and below in rows 3 and 4, ending
        // at {-77, -66}.
        final int IN2015_9[][] = {new int[]{-52, -56}, new int[]{-55, -57}, new int[]{-58, -58}, new int[]{-63, -60}, new int[]{-77, -66}};
        final int G980F_DS_11[][] = {new int[]{-34, -37}, new int[]{-36, -38}, new int[]{-38, -40}, new int[]{-41, -43}, new int[]{-50, -50}};
        final int A515F_10[][] = {new int[]{-32, -36}, new int[]{-34, -38}, new int[]{-36, -40}, new int[]{-40, -45}, new int[]{-50, -56}};
        final int CPH2067_12[][] = {new int[]{-34, -42}, new int[]{-36, -44}, new int[]{-39, -46}, new int[]{-44, -50}, new int[]{-56, -60}};
        final int M2003J6B2G_11[][] = {new int[]{-29, -40}, new int[]{-30, -42}, new int[]{-32, -44}, new int[]{-34, -47}, new int[]{-41, -56}};
        final int M2003J15SG_12[][] = {new int[]{-34, -41}, new int[]{-36, -42}, new int[]{-38, -44}, new int[]{-41, -46}, new int[]{-50, -53}};
        final int G988B_DS_12[][] = {new int[]{-38, -43}, new int[]{-39, -44}, new int[]{-40, -46}, new int[]{-43, -49}, new int[]{-49, -56}};
        final int POT_LX1A_10[][] = {new int[]{-38, -40}, new int[]{-40, -42}, new int[]{-41, -44}, new int[]{-45, -49}, new int[]{-53, -60}};
        final int N770F_DS_12[][] = {new int[]{-46, -54}, new int[]{-47, -56}, new int[]{-49, -57}, new int[]{-52, -60}, new int[]{-59, -68}};
        final int N981B_DS_12[][] = {new int[]{-33, -37}, new int[]{-34, -39}, new int[]{-36, -41}, new int[]{-39, -44}, new int[]{-46, -53}};
        final int G986B_DS_11[][] = {new int[]{-38, -41}, new int[]{-40, -42}, new int[]{-41, -44}, new int[]{-44, -47}, new int[]{-52, -54}};
        final int A217F_DSN_11[][] = {new int[]{-38, -42}, new int[]{-40, -44}, new int[]{-42, -46}, new int[]{-45, -49}, new int[]{-54, -58}};
        final int A415F_DSN_11[][] = {new int[]{-33, -36}, new int[]{-35, -38}, new int[]{-37, -40}, new int[]{-40, -44}, new int[]{-49, -54}};
        // Row 0 is {-24, -27} and row 4 is {-38, -42}, so every value in this entry lies within 18
        // of zero.
        final int M2001J2G_11[][] = {new int[]{-24, -27}, new int[]{-26, -29}, new int[]{-27, -30}, new int[]{-30, -34}, new int[]{-38, -42}};
        final int G025I_12[][] = {new int[]{-40, -57}, new int[]{-42, -58}, new int[]{-44, -58}, new int[]{-48, -60}, new int[]{-58, -63}};
        final int AC2003_10[][] = {new int[]{-32, -42}, new int[]{-34, -44}, new int[]{-35, -46}, new int[]{-38, -50}, new int[]{-46, -60}};
        final int G991B_DS_13[][] = {new int[]{-41, -45}, new int[]{-43, -46}, new int[]{-45, -48}, new int[]{-49, -51}, new int[]{-58, -58}};
        final int M2007J3SY_11[][] = {new int[]{-28, -37}, new int[]{-30, -38}, new int[]{-32, -40}, new int[]{-37, -43}, new int[]{-48, -50}};
        final int JSN_L21_12[][] = {new int[]{-38, -40}, new int[]{-40, -42}, new int[]{-43, -44}, new int[]{-48, -48}, new int[]{-60, -59}};
        // The crossing runs the opposite way to the entry just above. Column 0 starts below column
        // 1 ({-51, -49}), the two meet at -53 in row 2 and column 1 ends 6 lower ({-61, -67}).
        final int A125F_DSN[][] = {new int[]{-51, -49}, new int[]{-52, -51}, new int[]{-53, -53}, new int[]{-55, -57}, new int[]{-61, -67}};
        final int BLX_AL00_11[][] = {new int[]{-36, -40}, new int[]{-38, -42}, new int[]{-40, -44}, new int[]{-45, -48}, new int[]{-56, -58}};
        final int N986B_DS_12[][] = {new int[]{-32, -39}, new int[]{-33, -40}, new int[]{-35, -42}, new int[]{-38, -45}, new int[]{-45, -52}};
        // This is a compact entry: column 0 moves only 7 (-41 to -48) and column 1 only 10 (-42 to
        // -52), with steps of 1 in column 0 until the last row.
        final int M2007J17G_11[][] = {new int[]{-41, -42}, new int[]{-42, -43}, new int[]{-43, -44}, new int[]{-44, -46}, new int[]{-48, -52}};
        final int SM_A315G_DS[][] = {new int[]{-40, -43}, new int[]{-41, -45}, new int[]{-43, -47}, new int[]{-47, -51}, new int[]{-53, -60}};
        final int KB2003_11[][] = {new int[]{-34, -44}, new int[]{-36, -45}, new int[]{-37, -47}, new int[]{-40, -50}, new int[]{-48, -57}};
        final int M2011J2GG_11[][] = {new int[]{-29, -38}, new int[]{-31, -39}, new int[]{-33, -40}, new int[]{-37, -43}, new int[]{-47, -49}};
        final int CPH2145_12[][] = {new int[]{-34, -40}, new int[]{-37, -42}, new int[]{-40, -44}, new int[]{-46, -47}, new int[]{-61, -56}};
        final int CPH2173_10[][] = {new int[]{-35, -41}, new int[]{-37, -43}, new int[]{-39, -44}, new int[]{-42, -47}, new int[]{-51, -55}};
        final int SM_A725F_12[][] = {new int[]{-51, -53}, new int[]{-52, -54}, new int[]{-53, -56}, new int[]{-55, -58}, new int[]{-61, -65}};
        final int N770F_12[][] = {new int[]{-35, -35}, new int[]{-36, -37}, new int[]{-38, -39}, new int[]{-41, -43}, new int[]{-48, -54}};
        final int CPH2387_10[][] = {new int[]{-47, -59}, new int[]{-49, -60}, new int[]{-50, -61}, new int[]{-54, -64}, new int[]{-62, -70}};
        final int M2131K9AG_13[][] = {new int[]{-34, -40}, new int[]{-36, -42}, new int[]{-38, -43}, new int[]{-42, -47}, new int[]{-52, -55}};
        final int CPH2269_10[][] = {new int[]{-34, -37}, new int[]{-36, -39}, new int[]{-38, -41}, new int[]{-42, -44}, new int[]{-51, -53}};
        final int M2101K9AG_12[][] = {new int[]{-44, -54}, new int[]{-45, -55}, new int[]{-46, -56}, new int[]{-48, -57}, new int[]{-53, -61}};
        final int M2101K6G_11[][] = {new int[]{-40, -50}, new int[]{-42, -52}, new int[]{-45, -54}, new int[]{-49, -59}, new int[]{-61, -70}};
        final int CPH2135_9[][] = {new int[]{-34, -36}, new int[]{-36, -38}, new int[]{-38, -40}, new int[]{-42, -45}, new int[]{-51, -56}};
        final int RMX2001_10[][] = {new int[]{-37, -42}, new int[]{-39, -44}, new int[]{-41, -46}, new int[]{-45, -51}, new int[]{-54, -62}};
        final int RMX2202_11[][] = {new int[]{-40, -43}, new int[]{-42, -45}, new int[]{-45, -47}, new int[]{-50, -51}, new int[]{-62, -62}};
        final int DN2103_11[][] = {new int[]{-27, -32}, new int[]{-29, -34}, new int[]{-31, -36}, new int[]{-35, -40}, new int[]{-45, -50}};
        final int V2023_11[][] = {new int[]{-36, -43}, new int[]{-38, -45}, new int[]{-41, -46}, new int[]{-45, -49}, new int[]{-57, -57}};
        final int XQ_BT52_12[][] = {new int[]{-36, -43}, new int[]{-38, -45}, new int[]{-39, -46}, new int[]{-43, -50}, new int[]{-51, -58}};
        final int RMX3241_12[][] = {new int[]{-38, -39}, new int[]{-40, -41}, new int[]{-42, -43}, new int[]{-45, -48}, new int[]{-54, -59}};
        final int A528_BS_10[][] = {new int[]{-40, -45}, new int[]{-41, -46}, new int[]{-43, -47}, new int[]{-46, -50}, new int[]{-53, -56}};
        final int G996B_DS_13[][] = {new int[]{-46, -57}, new int[]{-47, -57}, new int[]{-48, -58}, new int[]{-50, -59}, new int[]{-55, -61}};
        final int M2010J19SY_11[][] = {new int[]{-52, -56}, new int[]{-53, -58}, new int[]{-55, -59}, new int[]{-57, -62}, new int[]{-64, -70}};
        final int CPH2173_12[][] = {new int[]{-34, -39}, new int[]{-36, -41}, new int[]{-38, -43}, new int[]{-41, -47}, new int[]{-50, -57}};
        final int CPH2235_11[][] = {new int[]{-34, -36}, new int[]{-35, -38}, new int[]{-36, -39}, new int[]{-39, -43}, new int[]{-45, -51}};
        final int SM_F711B_11[][] = {new int[]{-39, -51}, new int[]{-40, -52}, new int[]{-41, -53}, new int[]{-44, -54}, new int[]{-50, -58}};
        final int SM_F916B_11[][] = {new int[]{-35, -38}, new int[]{-36, -40}, new int[]{-37, -41}, new int[]{-39, -45}, new int[]{-44, -53}};
        final int CPH2307_12[][] = {new int[]{-25, -36}, new int[]{-27, -38}, new int[]{-28, -40}, new int[]{-31, -44}, new int[]{-39, -53}};
        final int GB7N_12[][] = {new int[]{-37, -39}, new int[]{-39, -41}, new int[]{-41, -43}, new int[]{-45, -47}, new int[]{-56, -58}};
        final int M2012K11G_10[][] = {new int[]{-45, -50}, new int[]{-47, -52}, new int[]{-48, -54}, new int[]{-52, -57}, new int[]{-60, -66}};
        // Column 1 holds -54 in rows 0 and 1 and -55 in rows 2 and 3. In row 4 the columns cross
        // ({-59, -57}) after column 0 had been 9 higher in row 0.
        final int CPH2211_12[][] = {new int[]{-45, -54}, new int[]{-47, -54}, new int[]{-48, -55}, new int[]{-51, -55}, new int[]{-59, -57}};
        final int GTT9Q_11[][] = {new int[]{-38, -41}, new int[]{-40, -43}, new int[]{-42, -45}, new int[]{-46, -49}, new int[]{-55, -58}};
        final int LE2113_11[][] = {new int[]{-40, -41}, new int[]{-41, -43}, new int[]{-42, -44}, new int[]{-44, -47}, new int[]{-49, -55}};
        final int M2101K7BNY_10[][] = {new int[]{-53, -58}, new int[]{-55, -60}, new int[]{-57, -63}, new int[]{-61, -67}, new int[]{-72, -79}};
        // This array holds exactly the same five pairs as the one declared three lines below, yet
        // each is a separate instance. Editing one leaves the other unchanged.
        final int GLUOG_11[][] = {new int[]{-35, -41}, new int[]{-37, -43}, new int[]{-38, -44}, new int[]{-42, -48}, new int[]{-50, -56}};
        // Column 0 is below column 1 for rows 0 to 2 ({-50, -48} to {-53, -52}), equal in row 3
        // ({-56, -56}) and above in row 4 ({-64, -65}).
        final int LE2123_12[][] = {new int[]{-50, -48}, new int[]{-52, -50}, new int[]{-53, -52}, new int[]{-56, -56}, new int[]{-64, -65}};
        final int SM_A725F_DS_12[][] = {new int[]{-49, -51}, new int[]{-51, -52}, new int[]{-52, -54}, new int[]{-55, -56}, new int[]{-63, -63}};
        final int CPH2197_11[][] = {new int[]{-35, -41}, new int[]{-37, -43}, new int[]{-38, -44}, new int[]{-42, -48}, new int[]{-50, -56}};
        final int V2046_11[][] = {new int[]{-38, -41}, new int[]{-40, -43}, new int[]{-42, -44}, new int[]{-46, -48}, new int[]{-56, -56}};
        // Column 0 falls 31 from row 0 to row 4 (-43 to -74) while column 1 falls 15 (-57 to -72),
        // so the columns cross in row 4.
        final int M127F_DSN_12[][] = {new int[]{-43, -57}, new int[]{-46, -59}, new int[]{-50, -60}, new int[]{-57, -64}, new int[]{-74, -72}};
        final int CPH2251_11[][] = {new int[]{-54, -56}, new int[]{-55, -58}, new int[]{-56, -61}, new int[]{-58, -66}, new int[]{-64, -78}};
        final int S901B_DS_12[][] = {new int[]{-34, -35}, new int[]{-35, -36}, new int[]{-36, -38}, new int[]{-38, -41}, new int[]{-44, -48}};
        final int SM_S908B_DS_13[][] = {new int[]{-41, -46}, new int[]{-43, -48}, new int[]{-45, -50}, new int[]{-49, -55}, new int[]{-60, -66}};
        final int F926B_DS_12[][] = {new int[]{-37, -39}, new int[]{-38, -41}, new int[]{-40, -42}, new int[]{-42, -45}, new int[]{-49, -53}};
        final int G990B_DS_12[][] = {new int[]{-34, -37}, new int[]{-36, -39}, new int[]{-38, -41}, new int[]{-41, -44}, new int[]{-50, -53}};
        final int M2202_G_11[][] = {new int[]{-38, -40}, new int[]{-39, -42}, new int[]{-41, -43}, new int[]{-43, -46}, new int[]{-50, -54}};
        final int M2102J20SG_12[][] = {new int[]{-36, -41}, new int[]{-38, -43}, new int[]{-40, -44}, new int[]{-44, -48}, new int[]{-53, -56}};
        final int SM_Q704U1_11[][] = {new int[]{-38, -46}, new int[]{-40, -48}, new int[]{-42, -50}, new int[]{-46, -53}, new int[]{-57, -62}};
        final int A226B_DSN_12[][] = {new int[]{-33, -37}, new int[]{-35, -39}, new int[]{-36, -40}, new int[]{-40, -44}, new int[]{-48, -52}};
        final int S906B_DS_11[][] = {new int[]{-38, -45}, new int[]{-39, -46}, new int[]{-41, -48}, new int[]{-44, -51}, new int[]{-51, -58}};
        final int M2202_B2G_11[][] = {new int[]{-38, -39}, new int[]{-40, -41}, new int[]{-42, -43}, new int[]{-45, -47}, new int[]{-54, -56}};
        final int SM_A536B_DS_12[][] = {new int[]{-36, -40}, new int[]{-38, -42}, new int[]{-40, -43}, new int[]{-43, -47}, new int[]{-52, -55}};
        final int CPH2307_12_12[][] = {new int[]{-37, -43}, new int[]{-39, -44}, new int[]{-41, -46}, new int[]{-45, -48}, new int[]{-56, -55}};
        final int CPH2371_11[][] = {new int[]{-31, -32}, new int[]{-33, -34}, new int[]{-34, -36}, new int[]{-37, -40}, new int[]{-45, -49}};
        final int NTH_NX9_12[][] = {new int[]{-28, -34}, new int[]{-30, -36}, new int[]{-32, -38}, new int[]{-36, -42}, new int[]{-47, -51}};
        // Column 0 starts 1 below column 1 ({-47, -46}), the two are equal in rows 1 and 2 ({-48,
        // -48}, {-50, -50}), and column 1 is lower afterwards.
        final int SM_A336B_DSN_12[][] = {new int[]{-47, -46}, new int[]{-48, -48}, new int[]{-50, -50}, new int[]{-52, -53}, new int[]{-59, -62}};
        // Rows 1 and 2 share -45 in column 0, and column 0 stays below column 1 until row 3, where
        // both are -47.
        final int SM_A135F_DSN_12[][] = {new int[]{-44, -41}, new int[]{-45, -42}, new int[]{-45, -44}, new int[]{-47, -47}, new int[]{-50, -54}};
        final int CPH2251_12[][] = {new int[]{-31, -35}, new int[]{-33, -37}, new int[]{-34, -39}, new int[]{-38, -42}, new int[]{-46, -51}};
        final int M2202_TG_11[][] = {new int[]{-41, -44}, new int[]{-43, -46}, new int[]{-45, -48}, new int[]{-49, -52}, new int[]{-58, -62}};
        final int ANY_NX1_12[][] = {new int[]{-37, -45}, new int[]{-40, -48}, new int[]{-42, -50}, new int[]{-48, -56}, new int[]{-61, -69}};
        final int SM_M127F_DSN_12[][] = {new int[]{-48, -50}, new int[]{-50, -51}, new int[]{-51, -53}, new int[]{-54, -56}, new int[]{-62, -63}};
        final int CMA_LX_12[][] = {new int[]{-41, -49}, new int[]{-43, -50}, new int[]{-45, -52}, new int[]{-50, -55}, new int[]{-61, -62}};
        final int CPH2091_10[][] = {new int[]{-24, -29}, new int[]{-26, -31}, new int[]{-28, -33}, new int[]{-32, -37}, new int[]{-43, -47}};
        final int LGE_NX9_11[][] = {new int[]{-29, -35}, new int[]{-31, -37}, new int[]{-33, -39}, new int[]{-38, -42}, new int[]{-49, -51}};
        final int SM_M022G_11[][] = {new int[]{-33, -44}, new int[]{-36, -46}, new int[]{-39, -48}, new int[]{-44, -52}, new int[]{-58, -62}};
        // Column 0 lies 14 below column 1 in row 0 ({-55, -41}) and 10 below in row 4 ({-65,
        // -55}). Its column 0 moves 10 in all, against 14 for column 1.
        final int CPH2399_11[][] = {new int[]{-55, -41}, new int[]{-56, -43}, new int[]{-57, -44}, new int[]{-59, -47}, new int[]{-65, -55}};
        // Column 0 moves only 5 (-38, -39, -39, -40, -43), with rows 1 and 2 equal, while column 1
        // moves 20 (-42 to -62).
        final int CORE_X4_12[][] = {new int[]{-38, -42}, new int[]{-39, -44}, new int[]{-39, -46}, new int[]{-40, -51}, new int[]{-43, -62}};
        final int XQAU53_13[][] = {new int[]{-32, -40}, new int[]{-34, -41}, new int[]{-36, -42}, new int[]{-39, -44}, new int[]{-48, -50}};
        // The map is filled here and only exposed after the last put. Keys are compared with
        // String.equals, so lookups must match case, spaces, slashes and punctuation exactly. A
        // second put under an existing key would silently replace the earlier array, so a new
        // model needs a key not already present. Each put stores a reference to the array, not a
        // copy.
        final HashMap<String, int[][]> decibelMappings = new HashMap<String, int[][]>();
        // The array a model receives is whichever one is named in its own put call. The local
        // variable name is not stored in the map and plays no part in lookups.
        decibelMappings.put("SM-A320FL", A320FL_5);
        decibelMappings.put("SM-A500F", A500F_5);
        decibelMappings.put("SM-A520F", A520F_6);
        decibelMappings.put("SM-J320F", J320F_5);
        decibelMappings.put("SM-J530F", J530F_6);
        decibelMappings.put("GT-I9505", I9505_4);
        decibelMappings.put("SM-G920F", G920F_5);
        decibelMappings.put("SM-G930F", G930F_6);
        decibelMappings.put("SM-G935F", G935F_6);
        decibelMappings.put("SM-G950F", G950F_7);
        decibelMappings.put("NEXUS 6", NEXUS_6_5);
        decibelMappings.put("EVA-L09", EVA_L09_7);
        decibelMappings.put("GOOGLE1", GOOGLE1_6);
        decibelMappings.put("LG-H830", H830_5);
        decibelMappings.put("ALE-L21", ALE_L21_5);
        decibelMappings.put("TA-1033", TA_1033_6);
        decibelMappings.put("GOOGLE4", GOOGLE4_7);
        decibelMappings.put("CLT-L09", CLT_L09_7);
        decibelMappings.put("POT-LX1", POT_LX1_7);
        decibelMappings.put("MRD-LX1N", MRD_LX1N_8);
        decibelMappings.put("ANE-LX1", ANE_LX1_9);
        decibelMappings.put("COL-L29", COL_L29_9);
        decibelMappings.put("ASUS_X015D", ASUS_X015D_9);
        decibelMappings.put("H8266", H8266_8);
        decibelMappings.put("SM-G965F", G965F_8);
        decibelMappings.put("REDMINOTE5", REDMINOTE5_7);
        decibelMappings.put("F3111", F3111_9);
        decibelMappings.put("F6321", F6321_10);
        decibelMappings.put("BLK-L09", BLK_L09_10);
        decibelMappings.put("SM-A530F", A530F_8);
        decibelMappings.put("EML-L09", EML_L09_9);
        decibelMappings.put("SM-N960F", N960F_8);
        decibelMappings.put("BND-L21", BND_L21_10);
        decibelMappings.put("FIG-LX1", FIG_LX1_9);
        decibelMappings.put("BLA-L29", BLA_L29_9);
        decibelMappings.put("TA-1012", TA_1012_8);
        decibelMappings.put("SM-N950F", N950F_8);
        decibelMappings.put("LG-H930", H930_7);
        decibelMappings.put("DLI-L22", DLI_L22_8);
        decibelMappings.put("NEM-L21", NEM_L21_9);
        decibelMappings.put("F3311", F3311_9);
        // Keys may contain spaces, as in "HTC U11", and the space is part of the key. A lookup
        // with different spacing or trimming finds nothing.
        decibelMappings.put("HTC U11", U_11_9);
        decibelMappings.put("ONEPLUS A5", A5_10);
        decibelMappings.put("LG-H870DS", H870DS_11);
        decibelMappings.put("VTR-L09", VTR_L09_12);
        decibelMappings.put("MOTO G 5", MOTO_G_5_11);
        decibelMappings.put("LG-M250", M250_13);
        decibelMappings.put("WIM LITE", WIM_LITE_12);
        decibelMappings.put("GOOGLE5", GOOGLE5_12);
        decibelMappings.put("LLD-AL10", LLD_AL10_12);
        decibelMappings.put("ONEPLUS A3003", A3003_10);
        decibelMappings.put("GOOGLE2", GOOGLE2_10);
        decibelMappings.put("XT1650", XT1650_12);
        decibelMappings.put("ASUS_Z012DA", Z012DA_9);
        decibelMappings.put("GOOGLE3", GOOGLE3_11);
        decibelMappings.put("NEXUS 5X", NEXUS_5X_9);
        decibelMappings.put("PCT-L29", L29_9);
        decibelMappings.put("SM-G973F", G973F_9);
        // The dot in "NOKIA 8.1" is matched literally like any other character, since HashMap
        // lookup uses plain string equality with no pattern matching.
        decibelMappings.put("NOKIA 8.1", NOKIA_10);
        decibelMappings.put("I4113", I4113_9);
        decibelMappings.put("POCOPHONE F1", POCOPHONE_F1_8);
        decibelMappings.put("MI A2", MI_A2_9);
        decibelMappings.put("G8341", G8341_9);
        // "MOTO G(7)" and "MOTO G(7) PLUS" are independent keys. A lookup for one never returns
        // the other's array, even though one string is a prefix of the other.
        decibelMappings.put("MOTO G(7)", G_7_8);
        decibelMappings.put("MOTO G(7) PLUS", G_7_PLUS_8);
        decibelMappings.put("SM-A202F", SM_A202F_10);
        decibelMappings.put("SM-A405FN", SM_A405FN_11);
        decibelMappings.put("VOG-L29", VOG_L29_8);
        decibelMappings.put("XIAOMI REDMI NOTE 7", REDMI_NOTE_7_9);
        decibelMappings.put("MI NOTE 10", MI_NOTE_10_6);
        decibelMappings.put("MOTOROLA EDGE", MOTOROLA_EDGE_9);
        decibelMappings.put("MOTO G PRO", MOTO_G_PRO_9);
        decibelMappings.put("MOTO G(9) PLAY", G_PLAY_10);
        decibelMappings.put("SM-G988B", G988B_10);
        decibelMappings.put("SM-A705FN", A705FN_11);
        decibelMappings.put("SM-N975F", N975F_11);
        decibelMappings.put("GOOGLE6", GOOGLE6_11);
        // A key may start with digits, as "2109119DG" does. It still receives the array named in
        // this call, D6210_10.
        decibelMappings.put("2109119DG", D6210_10);
        decibelMappings.put("SM-G991B", G991B_11);
        decibelMappings.put("GOOGLE7", GOOGLE7_11);
        decibelMappings.put("J8210", J8210_8);
        decibelMappings.put("IN2015", IN2015_9);
        // Keys carrying a "/DS" style suffix are distinct strings. Here "SM-G980F/DS" is present,
        // but a lookup for "SM-G980F" without the suffix returns null.
        decibelMappings.put("SM-G980F/DS", G980F_DS_11);
        decibelMappings.put("SM-A515F", A515F_10);
        decibelMappings.put("CPH2067", CPH2067_12);
        decibelMappings.put("M2003J6B2G", M2003J6B2G_11);
        decibelMappings.put("M2003J15SG", M2003J15SG_12);
        // "SM-G988B" and "SM-G988B/DS" are both keys, with different arrays (G988B_10 and
        // G988B_DS_12). A caller gets whichever one exactly matches its string, and there is no
        // fallback between them.
        decibelMappings.put("SM-G988B/DS", G988B_DS_12);
        // "POT-LX1" and "POT-LX1A" are likewise separate entries. The second reaches POT_LX1A_10,
        // whose row 0 is {-38, -40} against {-34, -48} for the first.
        decibelMappings.put("POT-LX1A", POT_LX1A_10);
        decibelMappings.put("SM-N770F/DS", N770F_DS_12);
        decibelMappings.put("SM-N981B/DS", N981B_DS_12);
        decibelMappings.put("SM-G986B/DS", G986B_DS_11);
        decibelMappings.put("SM-A217F/DSN", A217F_DSN_11);
        decibelMappings.put("SM-A415F/DSN", A415F_DSN_11);
        decibelMappings.put("M2001J2G", M2001J2G_11);
        decibelMappings.put("G025I", G025I_12);
        decibelMappings.put("AC2003", AC2003_10);
        // "SM-G991B" (put earlier with G991B_11) and "SM-G991B/DS" here map to different arrays.
        // Their row 0 values are {-40, -49} and {-41, -45}.
        decibelMappings.put("SM-G991B/DS", G991B_DS_13);
        decibelMappings.put("M2007J3SY", M2007J3SY_11);
        decibelMappings.put("JSN-L21", JSN_L21_12);
        decibelMappings.put("SM-A125F/DSN", A125F_DSN);
        // The key "MAR-LX1B" receives the array declared as BLX_AL00_11. To change this model's
        // values, edit that declaration.
        decibelMappings.put("MAR-LX1B", BLX_AL00_11);
        decibelMappings.put("SM-N986B/DS", N986B_DS_12);
        decibelMappings.put("M2007J17G", M2007J17G_11);
        decibelMappings.put("SM-A315G/DS", SM_A315G_DS);
        decibelMappings.put("KB2003", KB2003_11);
        decibelMappings.put("M2011K2G", M2011J2GG_11);
        decibelMappings.put("CPH2145", CPH2145_12);
        // The key "SM-A526B/DS" receives the array declared as CPH2173_10. The key "CPH2173"
        // further down receives CPH2173_12, so the two arrays serve different models.
        decibelMappings.put("SM-A526B/DS", CPH2173_10);
        decibelMappings.put("SM-A426B/DS", SM_A725F_12);
        decibelMappings.put("SM-A326B/DS", N770F_12);
        decibelMappings.put("SM-G998B/DS", CPH2387_10);
        // "CPH2207" receives M2131K9AG_13 and "CPH2009" on the next line receives CPH2269_10, so
        // edits for these models go to those declarations.
        decibelMappings.put("CPH2207", M2131K9AG_13);
        decibelMappings.put("CPH2009", CPH2269_10);
        decibelMappings.put("M2101K9AG", M2101K9AG_12);
        decibelMappings.put("M2101K6G", M2101K6G_11);
        decibelMappings.put("CPH2135", CPH2135_9);
        decibelMappings.put("RMX2001", RMX2001_10);
        decibelMappings.put("RMX2202", RMX2202_11);
        decibelMappings.put("DN2103", DN2103_11);
        decibelMappings.put("V2023", V2023_11);
        decibelMappings.put("XQ-BT52", XQ_BT52_12);
        decibelMappings.put("RMX3241", RMX3241_12);
        decibelMappings.put("SM-A528/BS", A528_BS_10);
        decibelMappings.put("SM-G996B/DS", G996B_DS_13);
        decibelMappings.put("M2010J19SY", M2010J19SY_11);
        // "CPH2173" gets CPH2173_12, with row 0 {-34, -39}. CPH2173_10, with row 0 {-35, -41},
        // belongs to "SM-A526B/DS".
        decibelMappings.put("CPH2173", CPH2173_12);
        decibelMappings.put("2107113SG", CPH2235_11);
        // From here to the "SM-M127F/DSN" put, each key receives the array named in its call,
        // which is not the one its text resembles. For example, "SM-F711B" gets SM_F916B_11 and
        // "SM-F916B" gets CPH2307_12, so trace each put before editing.
        decibelMappings.put("21081111RG", SM_F711B_11);
        decibelMappings.put("SM-F711B", SM_F916B_11);
        decibelMappings.put("SM-F916B", CPH2307_12);
        decibelMappings.put("21061119DG", GB7N_12);
        decibelMappings.put("GB7N6", M2012K11G_10);
        decibelMappings.put("M2012K11G", CPH2211_12);
        decibelMappings.put("CPH2211", GTT9Q_11);
        decibelMappings.put("GTT9Q", LE2113_11);
        decibelMappings.put("LE2113", M2101K7BNY_10);
        decibelMappings.put("M2101K7BNY", GLUOG_11);
        decibelMappings.put("GLUOG", LE2123_12);
        decibelMappings.put("LE2123", SM_A725F_DS_12);
        decibelMappings.put("SM-A725F/DS", CPH2197_11);
        decibelMappings.put("CPH2197", V2046_11);
        decibelMappings.put("V2046", M127F_DSN_12);
        // "SM-M127F/DSN" receives CPH2251_11, whose row 4 is {-64, -78}. The key "CPH2251" further
        // down receives CPH2251_12, whose row 4 is {-46, -51}.
        decibelMappings.put("SM-M127F/DSN", CPH2251_11);
        decibelMappings.put("SM-S901B/DS", S901B_DS_12);
        decibelMappings.put("SM-S908B/DS", SM_S908B_DS_13);
        decibelMappings.put("SM-F926B/DS", F926B_DS_12);
        decibelMappings.put("SM-G990B/DS", G990B_DS_12);
        decibelMappings.put("2201123G", M2202_G_11);
        decibelMappings.put("M2102J20SG", M2102J20SG_12);
        decibelMappings.put("2201117TY", SM_Q704U1_11);
        decibelMappings.put("SM-A226B/DSN", A226B_DSN_12);
        decibelMappings.put("SM-S906B/DS", S906B_DS_11);
        decibelMappings.put("2201122G", M2202_B2G_11);
        decibelMappings.put("SM-A536B/DS", SM_A536B_DS_12);
        // "CPH2307" receives CPH2307_12_12. CPH2307_12 was already given to "SM-F916B", so each of
        // these two keys has its own array.
        decibelMappings.put("CPH2307", CPH2307_12_12);
        decibelMappings.put("CPH2371", CPH2371_11);
        decibelMappings.put("NTH-NX9", NTH_NX9_12);
        decibelMappings.put("SM-A336B/DSN", SM_A336B_DSN_12);
        decibelMappings.put("SM-A135F/DSN", SM_A135F_DSN_12);
        decibelMappings.put("CPH2251", CPH2251_12);
        decibelMappings.put("2201116TG", M2202_TG_11);
        decibelMappings.put("ANY-NX1", ANY_NX1_12);
        decibelMappings.put("2201117SY", SM_M127F_DSN_12);
        decibelMappings.put("CMA-LX1", CMA_LX_12);
        decibelMappings.put("CPH2091", CPH2091_10);
        decibelMappings.put("LGE-NX9", LGE_NX9_11);
        // "CPH2399" receives SM_M022G_11 and "NE2213" on the next line receives CPH2399_11, again
        // following the put call rather than the local name.
        decibelMappings.put("CPH2399", SM_M022G_11);
        decibelMappings.put("NE2213", CPH2399_11);
        // "Core-X4" and "Action-X5" are written in mixed case. Because matching is case-sensitive,
        // a lookup for "CORE-X4" or "core-x4" returns null.
        decibelMappings.put("Core-X4", CORE_X4_12);
        decibelMappings.put("Action-X5", XQAU53_13);
        // The wrapper makes put, remove and clear on profilesByModel throw
        // UnsupportedOperationException. The local HashMap goes out of scope after this block, so
        // no reference remains through which the entries could change. The int arrays themselves
        // are shared, not copied, so an element written by one caller is seen by every other.
        // Since the assignment happens during class initialization, any thread that reads the
        // field sees the fully populated map.
        profilesByModel = Collections.unmodifiableMap(decibelMappings);
    }
}

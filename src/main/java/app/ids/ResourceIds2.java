/*
 * Holds fixed integer tables and no logic: a long run of hex int constants, a set of int arrays
 * filled in a single static block, and three fields taken from the Material library's
 * MaterialRadioButton styleable. The hex constants are compile-time constants, so their values are
 * copied into callers and reading them never triggers this class's initialization. The first read
 * of any array field runs the static block and then the tintedButton initializers below it, in
 * that source order. Nothing here ties a given constant to a given array, so a constant used as a
 * position is only valid against an array longer than its value.
 */
package app.ids;

/**
 * Declared final and made only of static members, so it is used through the class name, holds
 * nothing per instance, and no subclass can hide these fields with its own.
 */
public final class ResourceIds2 {
    /**
     * A blank final whose array is assigned in the static block rather than here; the compiler
     * rejects the class unless that block assigns it exactly once. Only the reference is fixed:
     * the elements stay writable, and a store into them is seen by every reader of this field for
     * as long as the class is loaded.
     */
    public static final int[] STYLEABLE_a;
    /**
     * As a static final int set from a literal, this is a compile-time constant: each caller has 9
     * copied into its own compiled code, so a new value here reaches a caller only once that
     * caller is recompiled. Capital names ending in 0 climb by one per letter, from 9 here to 0x22
     * (34) at ATTR_Z0.
     */
    public static final int ATTR_A0 = 0x00000009;

    /**
     * ATTR_A1 and ATTR_A4 both hold 3. Neither the language nor this class requires the values to
     * differ, so deleting one of them as a duplicate would break any code that still names it.
     */
    public static final int ATTR_A1 = 0x00000003;

    /**
     * 0x16 is decimal 22. The eight-digit hex spelling is only notation: the leading zeros change
     * nothing, the type stays int, and 0x00000016 == 22 is true.
     */
    public static final int ATTR_A2 = 0x00000016;

    public static final int ATTR_A3 = 0x00000010;

    public static final int ATTR_A4 = 0x00000003;

    /**
     * No ATTR_A5 is declared. Each value is written out rather than counted from its name or its
     * place in the file, so a gap in the names shifts nothing, and reordering these lines keeps
     * every value as it is.
     */
    public static final int ATTR_A6 = 0x00000006;

    /**
     * Capital names ending in 7 step by one per letter, from 0x0f (15) here to 0x28 (40) at
     * ATTR_Z7, and all twenty-six letters are present; ATTR_a8 then picks up at 0x29 (41). Editing
     * one entry of such a run does not move its neighbours, so renumbering the run means touching
     * each line.
     */
    public static final int ATTR_A7 = 0x0000000f;

    /**
     * The only capital names ending in 8 are ATTR_A8 and ATTR_B8, holding 1 and 2, far below the
     * lowercase ending-8 names that start at 0x29.
     */
    public static final int ATTR_A8 = 0x00000001;

    public static final int ATTR_B0 = 0x0000000a;

    public static final int ATTR_B1 = 0x00000004;

    public static final int ATTR_B2 = 0x00000017;

    public static final int ATTR_B3 = 0x00000013;

    public static final int ATTR_B4 = 0x00000004;

    public static final int ATTR_B6 = 0x00000007;

    public static final int ATTR_B7 = 0x00000010;

    public static final int ATTR_B8 = 0x00000002;

    public static final int ATTR_C0 = 0x0000000b;

    public static final int ATTR_C1 = 0x00000005;

    public static final int ATTR_C3 = 0x00000014;

    /**
     * Zero is an ordinary value here, and dozens of constants hold it, ATTR_D2, ATTR_E, ATTR_v and
     * ATTR_z8 among them. As an array position, 0 is the first slot, so it works against every
     * array in this class except the empty STYLEABLE_d.
     */
    public static final int ATTR_C5 = 0x00000000;

    public static final int ATTR_C6 = 0x00000008;

    public static final int ATTR_C7 = 0x00000011;

    public static final int ATTR_D0 = 0x0000000c;

    public static final int ATTR_D1 = 0x00000006;

    public static final int ATTR_D2 = 0x00000000;

    public static final int ATTR_D6 = 0x00000009;

    public static final int ATTR_D7 = 0x00000012;

    /**
     * Single capital names run from ATTR_E = 0 up to ATTR_P = 11 (0x0b), then start again at
     * ATTR_U = 0 and go through ATTR_Z = 5. Single lowercase names do the same: ATTR_l = 0 to
     * ATTR_s = 7, then ATTR_v = 0 to ATTR_x = 2. So ATTR_E, ATTR_U, ATTR_l and ATTR_v all equal 0,
     * and a name's letter says nothing about its value.
     */
    public static final int ATTR_E = 0x00000000;

    public static final int ATTR_E0 = 0x0000000d;

    public static final int ATTR_E1 = 0x00000007;

    public static final int ATTR_E3 = 0x00000000;

    public static final int ATTR_E6 = 0x0000000a;

    public static final int ATTR_E7 = 0x00000013;

    public static final int ATTR_F = 0x00000001;

    public static final int ATTR_F0 = 0x0000000e;

    public static final int ATTR_F1 = 0x00000008;

    public static final int ATTR_F2 = 0x00000000;

    public static final int ATTR_F3 = 0x00000001;

    public static final int ATTR_F6 = 0x0000000b;

    public static final int ATTR_F7 = 0x00000014;

    public static final int ATTR_G = 0x00000002;

    public static final int ATTR_G0 = 0x0000000f;

    public static final int ATTR_G1 = 0x00000009;

    public static final int ATTR_G2 = 0x00000001;

    public static final int ATTR_G3 = 0x00000002;

    public static final int ATTR_G6 = 0x0000000c;

    public static final int ATTR_G7 = 0x00000015;

    public static final int ATTR_H = 0x00000003;

    public static final int ATTR_H0 = 0x00000010;

    /**
     * Capital names ending in 1 step by one from ATTR_A1 = 3 to ATTR_T1 = 0x16 (22). ATTR_V1 then
     * falls back to 0 and ATTR_W1 to 1, so sorting these names does not sort their values.
     */
    public static final int ATTR_H1 = 0x0000000a;

    public static final int ATTR_H5 = 0x00000000;

    public static final int ATTR_H6 = 0x0000000d;

    public static final int ATTR_H7 = 0x00000016;

    public static final int ATTR_I = 0x00000004;

    public static final int ATTR_I0 = 0x00000011;

    public static final int ATTR_I1 = 0x0000000b;

    public static final int ATTR_I3 = 0x00000001;

    public static final int ATTR_I6 = 0x0000000e;

    public static final int ATTR_I7 = 0x00000017;

    public static final int ATTR_J = 0x00000005;

    public static final int ATTR_J0 = 0x00000012;

    public static final int ATTR_J1 = 0x0000000c;

    public static final int ATTR_J3 = 0x00000002;

    public static final int ATTR_J5 = 0x00000000;

    public static final int ATTR_J6 = 0x0000000f;

    public static final int ATTR_J7 = 0x00000018;

    public static final int ATTR_K = 0x00000006;

    public static final int ATTR_K0 = 0x00000013;

    public static final int ATTR_K1 = 0x0000000d;

    public static final int ATTR_K2 = 0x00000000;

    public static final int ATTR_K3 = 0x00000003;

    public static final int ATTR_K6 = 0x00000010;

    public static final int ATTR_K7 = 0x00000019;

    public static final int ATTR_L = 0x00000007;

    public static final int ATTR_L0 = 0x00000014;

    public static final int ATTR_L1 = 0x0000000e;

    public static final int ATTR_L2 = 0x00000001;

    public static final int ATTR_L3 = 0x00000004;

    public static final int ATTR_L6 = 0x00000011;

    public static final int ATTR_L7 = 0x0000001a;

    public static final int ATTR_M = 0x00000008;

    public static final int ATTR_M0 = 0x00000015;

    public static final int ATTR_M1 = 0x0000000f;

    public static final int ATTR_M2 = 0x00000002;

    /**
     * ATTR_L3 is 4 and this one is 6, so the capital ending-3 names skip 5 here, just as they jump
     * from ATTR_A3 = 0x10 to ATTR_B3 = 0x13. Each gap stays as written, because every value stands
     * on its own line.
     */
    public static final int ATTR_M3 = 0x00000006;

    public static final int ATTR_M5 = 0x00000000;

    public static final int ATTR_M6 = 0x00000012;

    public static final int ATTR_M7 = 0x0000001b;

    public static final int ATTR_N = 0x00000009;

    public static final int ATTR_N0 = 0x00000016;

    public static final int ATTR_N1 = 0x00000010;

    public static final int ATTR_N3 = 0x00000007;

    public static final int ATTR_N5 = 0x00000001;

    public static final int ATTR_N6 = 0x00000013;

    public static final int ATTR_N7 = 0x0000001c;

    public static final int ATTR_O = 0x0000000a;

    public static final int ATTR_O0 = 0x00000017;

    public static final int ATTR_O1 = 0x00000011;

    public static final int ATTR_O3 = 0x00000008;

    public static final int ATTR_O5 = 0x00000002;

    public static final int ATTR_O6 = 0x00000014;

    public static final int ATTR_O7 = 0x0000001d;

    public static final int ATTR_P = 0x0000000b;

    public static final int ATTR_P0 = 0x00000018;

    public static final int ATTR_P1 = 0x00000012;

    public static final int ATTR_P3 = 0x00000009;

    /**
     * Capital names ending in 4 restart here at 0 and step by one to ATTR_Z4 = 0x0a (10). ATTR_A4
     * and ATTR_B4 earlier hold 3 and 4, the same values as ATTR_S4 and ATTR_T4.
     */
    public static final int ATTR_P4 = 0x00000000;

    public static final int ATTR_P5 = 0x00000003;

    public static final int ATTR_P6 = 0x00000015;

    public static final int ATTR_P7 = 0x0000001e;

    public static final int ATTR_Q0 = 0x00000019;

    public static final int ATTR_Q1 = 0x00000013;

    public static final int ATTR_Q4 = 0x00000001;

    public static final int ATTR_Q5 = 0x00000004;

    public static final int ATTR_Q6 = 0x00000016;

    public static final int ATTR_Q7 = 0x0000001f;

    public static final int ATTR_R0 = 0x0000001a;

    public static final int ATTR_R1 = 0x00000014;

    public static final int ATTR_R3 = 0x00000000;

    public static final int ATTR_R4 = 0x00000002;

    public static final int ATTR_R5 = 0x00000005;

    public static final int ATTR_R6 = 0x00000017;

    public static final int ATTR_R7 = 0x00000020;

    public static final int ATTR_S0 = 0x0000001b;

    public static final int ATTR_S1 = 0x00000015;

    public static final int ATTR_S3 = 0x00000001;

    public static final int ATTR_S4 = 0x00000003;

    public static final int ATTR_S5 = 0x00000006;

    public static final int ATTR_S6 = 0x00000018;

    public static final int ATTR_S7 = 0x00000021;

    public static final int ATTR_T0 = 0x0000001c;

    public static final int ATTR_T1 = 0x00000016;

    public static final int ATTR_T3 = 0x00000002;

    public static final int ATTR_T4 = 0x00000004;

    public static final int ATTR_T5 = 0x00000007;

    /**
     * Capital names ending in 6 climb by one from ATTR_A6 = 6 to this 0x19 (25), and ATTR_V6
     * restarts at 0. The lowercase ending-6 names restart three more times, at ATTR_a6, ATTR_q6
     * and ATTR_u6, each of which is 0.
     */
    public static final int ATTR_T6 = 0x00000019;

    public static final int ATTR_T7 = 0x00000022;

    public static final int ATTR_U = 0x00000000;

    public static final int ATTR_U0 = 0x0000001d;

    public static final int ATTR_U3 = 0x00000003;

    public static final int ATTR_U4 = 0x00000005;

    public static final int ATTR_U5 = 0x00000008;

    public static final int ATTR_U7 = 0x00000023;

    public static final int ATTR_V = 0x00000001;

    public static final int ATTR_V0 = 0x0000001e;

    public static final int ATTR_V1 = 0x00000000;

    public static final int ATTR_V3 = 0x00000004;

    public static final int ATTR_V4 = 0x00000006;

    public static final int ATTR_V5 = 0x00000009;

    public static final int ATTR_V6 = 0x00000000;

    public static final int ATTR_V7 = 0x00000024;

    public static final int ATTR_W = 0x00000002;

    public static final int ATTR_W0 = 0x0000001f;

    public static final int ATTR_W1 = 0x00000001;

    public static final int ATTR_W3 = 0x00000005;

    public static final int ATTR_W4 = 0x00000007;

    public static final int ATTR_W6 = 0x00000001;

    public static final int ATTR_W7 = 0x00000025;

    public static final int ATTR_X = 0x00000003;

    public static final int ATTR_X0 = 0x00000020;

    public static final int ATTR_X3 = 0x00000006;

    public static final int ATTR_X4 = 0x00000008;

    public static final int ATTR_X6 = 0x00000002;

    public static final int ATTR_X7 = 0x00000026;

    public static final int ATTR_Y = 0x00000004;

    public static final int ATTR_Y0 = 0x00000021;

    public static final int ATTR_Y3 = 0x00000007;

    public static final int ATTR_Y4 = 0x00000009;

    public static final int ATTR_Y6 = 0x00000003;

    public static final int ATTR_Y7 = 0x00000027;

    public static final int ATTR_Z = 0x00000005;

    public static final int ATTR_Z0 = 0x00000022;

    public static final int ATTR_Z3 = 0x00000008;

    public static final int ATTR_Z4 = 0x0000000a;

    public static final int ATTR_Z6 = 0x00000004;

    public static final int ATTR_Z7 = 0x00000028;

    /**
     * Lowercase names ending in 0 start at 6 here and step by one to ATTR_o0 = 0x14 (20). That
     * overlaps values already held by capital names, for example ATTR_A6 = 6, so equal values
     * across the two cases are common.
     */
    public static final int ATTR_a0 = 0x00000006;

    public static final int ATTR_a1 = 0x00000023;

    public static final int ATTR_a4 = 0x00000009;

    public static final int ATTR_a5 = 0x0000000b;

    public static final int ATTR_a6 = 0x00000000;

    public static final int ATTR_a7 = 0x00000005;

    public static final int ATTR_a8 = 0x00000029;

    public static final int ATTR_b0 = 0x00000007;

    public static final int ATTR_b1 = 0x00000024;

    public static final int ATTR_b5 = 0x0000000c;

    public static final int ATTR_b6 = 0x00000001;

    public static final int ATTR_b7 = 0x00000006;

    public static final int ATTR_b8 = 0x0000002a;

    public static final int ATTR_c0 = 0x00000008;

    public static final int ATTR_c1 = 0x00000025;

    public static final int ATTR_c5 = 0x0000000d;

    public static final int ATTR_c6 = 0x00000002;

    public static final int ATTR_c7 = 0x00000007;

    public static final int ATTR_c8 = 0x0000002b;

    public static final int ATTR_d0 = 0x00000009;

    /**
     * ATTR_c1 is 0x25 (37) and this is 0x27 (39). No lowercase name ending in 1 takes 38, so the
     * run that starts at ATTR_a1 = 0x23 has a hole at that point.
     */
    public static final int ATTR_d1 = 0x00000027;

    public static final int ATTR_d4 = 0x00000000;

    public static final int ATTR_d5 = 0x0000000e;

    public static final int ATTR_d6 = 0x00000003;

    public static final int ATTR_d7 = 0x00000008;

    public static final int ATTR_d8 = 0x0000002c;

    public static final int ATTR_e0 = 0x0000000a;

    public static final int ATTR_e1 = 0x00000028;

    public static final int ATTR_e4 = 0x00000001;

    public static final int ATTR_e5 = 0x0000000f;

    public static final int ATTR_e6 = 0x00000004;

    public static final int ATTR_e7 = 0x00000009;

    public static final int ATTR_e8 = 0x0000002d;

    public static final int ATTR_f0 = 0x0000000b;

    public static final int ATTR_f1 = 0x00000029;

    public static final int ATTR_f4 = 0x00000002;

    public static final int ATTR_f5 = 0x00000010;

    public static final int ATTR_f6 = 0x00000005;

    public static final int ATTR_f7 = 0x0000000a;

    public static final int ATTR_f8 = 0x0000002e;

    public static final int ATTR_g0 = 0x0000000c;

    public static final int ATTR_g3 = 0x00000000;

    public static final int ATTR_g5 = 0x00000011;

    public static final int ATTR_g6 = 0x00000006;

    /**
     * ATTR_f7 is 0x0a and ATTR_h7 is 0x0e, so around this 12 the lowercase ending-7 names skip 11
     * and 13. Before that, ATTR_a7 through ATTR_f7 step by one from 5.
     */
    public static final int ATTR_g7 = 0x0000000c;

    public static final int ATTR_g8 = 0x0000002f;

    public static final int ATTR_h0 = 0x0000000d;

    public static final int ATTR_h1 = 0x00000000;

    public static final int ATTR_h3 = 0x00000001;

    public static final int ATTR_h5 = 0x00000012;

    public static final int ATTR_h6 = 0x00000007;

    public static final int ATTR_h7 = 0x0000000e;

    public static final int ATTR_h8 = 0x00000030;

    public static final int ATTR_i0 = 0x0000000e;

    public static final int ATTR_i1 = 0x00000001;

    public static final int ATTR_i3 = 0x00000002;

    /**
     * Lowercase names ending in 4 keep restarting at 0: here and at ATTR_d4, ATTR_l4, ATTR_o4,
     * ATTR_s4 and ATTR_x4, each time counting up by one for two or three names. Only ATTR_a4 = 9
     * sits outside these short runs.
     */
    public static final int ATTR_i4 = 0x00000000;

    public static final int ATTR_i5 = 0x00000013;

    public static final int ATTR_i8 = 0x00000031;

    public static final int ATTR_j0 = 0x0000000f;

    public static final int ATTR_j1 = 0x00000002;

    public static final int ATTR_j4 = 0x00000001;

    public static final int ATTR_j5 = 0x00000014;

    public static final int ATTR_j7 = 0x00000000;

    public static final int ATTR_j8 = 0x00000032;

    public static final int ATTR_k0 = 0x00000010;

    public static final int ATTR_k1 = 0x00000003;

    public static final int ATTR_k2 = 0x00000000;

    public static final int ATTR_k3 = 0x00000000;

    public static final int ATTR_k5 = 0x00000015;

    public static final int ATTR_k8 = 0x00000033;

    public static final int ATTR_l = 0x00000000;

    public static final int ATTR_l0 = 0x00000011;

    public static final int ATTR_l1 = 0x00000004;

    public static final int ATTR_l2 = 0x00000001;

    public static final int ATTR_l3 = 0x00000001;

    public static final int ATTR_l4 = 0x00000000;

    public static final int ATTR_l5 = 0x00000016;

    public static final int ATTR_l7 = 0x00000000;

    public static final int ATTR_l8 = 0x00000034;

    public static final int ATTR_m = 0x00000001;

    public static final int ATTR_m0 = 0x00000012;

    public static final int ATTR_m1 = 0x00000005;

    public static final int ATTR_m3 = 0x00000002;

    public static final int ATTR_m4 = 0x00000001;

    public static final int ATTR_m5 = 0x00000017;

    public static final int ATTR_m7 = 0x00000001;

    public static final int ATTR_m8 = 0x00000035;

    public static final int ATTR_n = 0x00000002;

    public static final int ATTR_n0 = 0x00000013;

    public static final int ATTR_n1 = 0x00000006;

    public static final int ATTR_n2 = 0x00000000;

    public static final int ATTR_n3 = 0x00000003;

    public static final int ATTR_n5 = 0x00000018;

    public static final int ATTR_n7 = 0x00000002;

    public static final int ATTR_n8 = 0x00000036;

    public static final int ATTR_o = 0x00000003;

    public static final int ATTR_o0 = 0x00000014;

    public static final int ATTR_o2 = 0x00000001;

    public static final int ATTR_o3 = 0x00000004;

    public static final int ATTR_o4 = 0x00000000;

    public static final int ATTR_o5 = 0x00000019;

    public static final int ATTR_o7 = 0x00000003;

    public static final int ATTR_o8 = 0x00000037;

    public static final int ATTR_p = 0x00000004;

    public static final int ATTR_p2 = 0x00000002;

    public static final int ATTR_p3 = 0x00000005;

    public static final int ATTR_p4 = 0x00000001;

    public static final int ATTR_p5 = 0x0000001a;

    public static final int ATTR_p7 = 0x00000004;

    public static final int ATTR_p8 = 0x00000038;

    public static final int ATTR_q = 0x00000005;

    public static final int ATTR_q1 = 0x00000000;

    public static final int ATTR_q2 = 0x00000003;

    public static final int ATTR_q3 = 0x00000006;

    public static final int ATTR_q4 = 0x00000002;

    public static final int ATTR_q5 = 0x0000001b;

    public static final int ATTR_q6 = 0x00000000;

    public static final int ATTR_q7 = 0x00000005;

    /**
     * ATTR_p8 is 0x38 (56) and this jumps to 0x3b (59), so 57 and 58 belong to none of the
     * lowercase ending-8 names. Apart from that jump they step by one from ATTR_a8 = 0x29 to
     * ATTR_x8 = 0x42.
     */
    public static final int ATTR_q8 = 0x0000003b;

    public static final int ATTR_r = 0x00000006;

    public static final int ATTR_r1 = 0x00000001;

    public static final int ATTR_r2 = 0x00000004;

    public static final int ATTR_r3 = 0x00000007;

    /**
     * ATTR_q5 is 0x1b (27) and this is 0x1e (30), a gap of two values in the lowercase ending-5
     * run that otherwise climbs by one from ATTR_a5 = 0x0b to ATTR_v5 = 0x22.
     */
    public static final int ATTR_r5 = 0x0000001e;

    public static final int ATTR_r6 = 0x00000001;

    public static final int ATTR_r7 = 0x00000006;

    public static final int ATTR_r8 = 0x0000003c;

    public static final int ATTR_s = 0x00000007;

    public static final int ATTR_s0 = 0x00000000;

    public static final int ATTR_s2 = 0x00000005;

    public static final int ATTR_s3 = 0x00000008;

    public static final int ATTR_s4 = 0x00000000;

    public static final int ATTR_s5 = 0x0000001f;

    public static final int ATTR_s6 = 0x00000002;

    public static final int ATTR_s7 = 0x00000007;

    public static final int ATTR_s8 = 0x0000003d;

    public static final int ATTR_t0 = 0x00000001;

    public static final int ATTR_t1 = 0x00000000;

    public static final int ATTR_t2 = 0x00000006;

    public static final int ATTR_t3 = 0x00000009;

    public static final int ATTR_t4 = 0x00000001;

    public static final int ATTR_t5 = 0x00000020;

    public static final int ATTR_t7 = 0x00000008;

    public static final int ATTR_t8 = 0x0000003e;

    /**
     * ATTR_t0 is 1 and this is 3, so 2 is skipped. The run restarts at ATTR_s0 = 0 and, after this
     * gap, goes on by one to ATTR_z0 = 8.
     */
    public static final int ATTR_u0 = 0x00000003;

    public static final int ATTR_u1 = 0x00000001;

    public static final int ATTR_u2 = 0x00000007;

    public static final int ATTR_u3 = 0x0000000a;

    public static final int ATTR_u4 = 0x00000002;

    public static final int ATTR_u5 = 0x00000021;

    public static final int ATTR_u6 = 0x00000000;

    public static final int ATTR_u7 = 0x00000009;

    public static final int ATTR_u8 = 0x0000003f;

    public static final int ATTR_v = 0x00000000;

    public static final int ATTR_v0 = 0x00000004;

    public static final int ATTR_v1 = 0x00000002;

    /**
     * The lowercase ending-2 names count 0 to 7 from ATTR_n2 to ATTR_u2. This one jumps to 0x0f
     * (15), and the rest climb by one to ATTR_z2 = 0x13 (19).
     */
    public static final int ATTR_v2 = 0x0000000f;

    public static final int ATTR_v3 = 0x0000000b;

    public static final int ATTR_v5 = 0x00000022;

    public static final int ATTR_v6 = 0x00000001;

    public static final int ATTR_v7 = 0x0000000a;

    public static final int ATTR_v8 = 0x00000040;

    public static final int ATTR_w = 0x00000001;

    public static final int ATTR_w0 = 0x00000005;

    public static final int ATTR_w2 = 0x00000010;

    public static final int ATTR_w3 = 0x0000000c;

    public static final int ATTR_w6 = 0x00000002;

    public static final int ATTR_w7 = 0x0000000b;

    public static final int ATTR_w8 = 0x00000041;

    public static final int ATTR_x = 0x00000002;

    public static final int ATTR_x0 = 0x00000006;

    public static final int ATTR_x1 = 0x00000000;

    public static final int ATTR_x2 = 0x00000011;

    public static final int ATTR_x3 = 0x0000000d;

    public static final int ATTR_x4 = 0x00000000;

    public static final int ATTR_x6 = 0x00000003;

    public static final int ATTR_x7 = 0x0000000c;

    /**
     * 0x42 is 66, the largest value among these constants. Java bounds-checks every array read, so
     * using 66 as a position needs an array of at least 67 entries. Only a handful of the arrays
     * below are that long; a shorter one throws ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_x8 = 0x00000042;

    public static final int ATTR_y0 = 0x00000007;

    public static final int ATTR_y1 = 0x00000001;

    public static final int ATTR_y2 = 0x00000012;

    public static final int ATTR_y3 = 0x0000000e;

    public static final int ATTR_y4 = 0x00000001;

    public static final int ATTR_y6 = 0x00000004;

    public static final int ATTR_y7 = 0x0000000d;

    public static final int ATTR_z0 = 0x00000008;

    public static final int ATTR_z1 = 0x00000002;

    public static final int ATTR_z2 = 0x00000013;

    public static final int ATTR_z3 = 0x0000000f;

    public static final int ATTR_z4 = 0x00000002;

    public static final int ATTR_z6 = 0x00000005;

    public static final int ATTR_z7 = 0x0000000e;

    /**
     * The only lowercase ending-8 name outside the 0x29 to 0x42 run: it holds 0, the same value as
     * ATTR_C5 and the other zeros.
     */
    public static final int ATTR_z8 = 0x00000000;

    /**
     * This field and every STYLEABLE_ field declared after it is also a blank final. The static
     * block is the one place they get their arrays, so adding a field here without a matching
     * assignment there is a compile error. The order of these declarations has no effect on the
     * contents.
     */
    public static final int[] STYLEABLE_b;

    public static final int[] STYLEABLE_c;

    public static final int[] STYLEABLE_d;

    public static final int[] STYLEABLE_e;

    public static final int[] STYLEABLE_f;

    public static final int[] STYLEABLE_g;

    public static final int[] STYLEABLE_h;

    public static final int[] STYLEABLE_i;

    public static final int[] STYLEABLE_j;

    public static final int[] STYLEABLE_k;

    public static final int[] STYLEABLE_t;

    public static final int[] STYLEABLE_u;

    public static final int[] STYLEABLE_y;

    public static final int[] STYLEABLE_z;

    public static final int[] STYLEABLE_A;

    public static final int[] STYLEABLE_B;

    public static final int[] STYLEABLE_C;

    public static final int[] STYLEABLE_D;

    public static final int[] STYLEABLE_Q;

    public static final int[] STYLEABLE_R;

    public static final int[] STYLEABLE_S;

    public static final int[] STYLEABLE_T;

    public static final int[] STYLEABLE_p0;

    public static final int[] STYLEABLE_q0;

    public static final int[] STYLEABLE_r0;

    public static final int[] STYLEABLE_g1;

    public static final int[] STYLEABLE_o1;

    public static final int[] STYLEABLE_p1;

    public static final int[] STYLEABLE_s1;

    public static final int[] STYLEABLE_w1;

    public static final int[] STYLEABLE_U1;

    public static final int[] STYLEABLE_X1;

    public static final int[] STYLEABLE_Y1;

    public static final int[] STYLEABLE_Z1;

    public static final int[] STYLEABLE_a2;

    public static final int[] STYLEABLE_b2;

    public static final int[] STYLEABLE_c2;

    public static final int[] STYLEABLE_d2;

    public static final int[] STYLEABLE_e2;

    public static final int[] STYLEABLE_f2;

    public static final int[] STYLEABLE_g2;

    public static final int[] STYLEABLE_h2;

    public static final int[] STYLEABLE_i2;

    public static final int[] STYLEABLE_j2;

    public static final int[] STYLEABLE_m2;

    public static final int[] STYLEABLE_C2;

    public static final int[] STYLEABLE_E2;

    public static final int[] STYLEABLE_H2;

    public static final int[] STYLEABLE_I2;

    public static final int[] STYLEABLE_J2;

    public static final int[] STYLEABLE_N2;

    public static final int[] STYLEABLE_O2;

    public static final int[] STYLEABLE_P2;

    public static final int[] STYLEABLE_Q2;

    public static final int[] STYLEABLE_R2;

    public static final int[] STYLEABLE_S2;

    public static final int[] STYLEABLE_T2;

    public static final int[] STYLEABLE_U2;

    public static final int[] STYLEABLE_V2;

    public static final int[] STYLEABLE_W2;

    public static final int[] STYLEABLE_X2;

    public static final int[] STYLEABLE_Y2;

    public static final int[] STYLEABLE_Z2;

    public static final int[] STYLEABLE_a3;

    public static final int[] STYLEABLE_b3;

    public static final int[] STYLEABLE_c3;

    public static final int[] STYLEABLE_d3;

    public static final int[] STYLEABLE_e3;

    public static final int[] STYLEABLE_f3;

    public static final int[] STYLEABLE_j3;

    public static final int[] STYLEABLE_D3;

    public static final int[] STYLEABLE_H3;

    public static final int[] STYLEABLE_Q3;

    public static final int[] STYLEABLE_b4;

    public static final int[] STYLEABLE_c4;

    public static final int[] STYLEABLE_g4;

    public static final int[] STYLEABLE_h4;

    public static final int[] STYLEABLE_k4;

    public static final int[] STYLEABLE_n4;

    public static final int[] STYLEABLE_r4;

    public static final int[] STYLEABLE_v4;

    public static final int[] STYLEABLE_w4;

    public static final int[] STYLEABLE_C4;

    public static final int[] STYLEABLE_D4;

    public static final int[] STYLEABLE_E4;

    public static final int[] STYLEABLE_F4;

    public static final int[] STYLEABLE_G4;

    public static final int[] STYLEABLE_H4;

    public static final int[] STYLEABLE_I4;

    public static final int[] STYLEABLE_J4;

    public static final int[] STYLEABLE_K4;

    public static final int[] STYLEABLE_L4;

    public static final int[] STYLEABLE_M4;

    public static final int[] STYLEABLE_N4;

    public static final int[] STYLEABLE_O4;

    public static final int[] STYLEABLE_w5;

    public static final int[] STYLEABLE_x5;

    public static final int[] STYLEABLE_y5;

    public static final int[] STYLEABLE_z5;

    public static final int[] STYLEABLE_A5;

    public static final int[] STYLEABLE_B5;

    public static final int[] STYLEABLE_D5;

    public static final int[] STYLEABLE_E5;

    public static final int[] STYLEABLE_F5;

    public static final int[] STYLEABLE_G5;

    public static final int[] STYLEABLE_I5;

    public static final int[] STYLEABLE_K5;

    public static final int[] STYLEABLE_L5;

    public static final int[] STYLEABLE_W5;

    public static final int[] STYLEABLE_X5;

    public static final int[] STYLEABLE_Y5;

    public static final int[] STYLEABLE_Z5;

    public static final int[] STYLEABLE_i6;

    public static final int[] STYLEABLE_j6;

    public static final int[] STYLEABLE_k6;

    public static final int[] STYLEABLE_l6;

    public static final int[] STYLEABLE_m6;

    public static final int[] STYLEABLE_n6;

    public static final int[] STYLEABLE_o6;

    public static final int[] STYLEABLE_p6;

    public static final int[] STYLEABLE_t6;

    public static final int[] STYLEABLE_U6;

    public static final int[] STYLEABLE_i7;

    public static final int[] STYLEABLE_k7;

    public static final int[] STYLEABLE_y8;

    public static final int[] STYLEABLE_C8;

    public static final int[] STYLEABLE_D8;

    public static final int[] STYLEABLE_E8;

    public static final int[] STYLEABLE_F8;

    public static final int[] STYLEABLE_G8;

    public static final int[] STYLEABLE_H8;

    public static final int[] STYLEABLE_I8;

    public static final int[] STYLEABLE_J8;

    /**
     * The last of the blank finals. A field added after it still has to be assigned inside the
     * static block, which runs before tintedButton is set, because Java runs static initializers
     * in the order they appear.
     */
    public static final int[] STYLEABLE_K8;

    static {
        // Each new int[] literal builds a fresh array when the block runs on first use of the
        // class. This one holds 29 values in ascending order, so its valid positions are 0 to 28.
        // Inserting a value would shift every later position up by one.
        STYLEABLE_a = new int[] { 2130968641, 2130968648, 2130968649, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968911, 2130968930, 2130968931, 2130968965, 2130969087, 2130969094, 2130969101, 2130969102, 2130969106, 2130969125, 2130969157, 2130969287, 2130969408, 2130969459, 2130969467, 2130969468, 2130969574, 2130969578, 2130969706, 2130969719 };

        // A one-element array, so only position 0 is valid. Its value is also the first element of
        // STYLEABLE_e2 and STYLEABLE_a3, but each literal is a separate array: they share a value,
        // not storage.
        STYLEABLE_b = new int[] { 16842931 };

        STYLEABLE_c = new int[] { 16843071 };

        // Empty braces give an array of length 0, not null. Its length reads 0 and a loop over it
        // does nothing, but any indexed read, even at 0, throws ArrayIndexOutOfBoundsException.
        STYLEABLE_d = new int[] {  };

        // Five of these six values also appear in STYLEABLE_a, but at other positions. For
        // example, 2130969087 is at position 3 here and at position 13 there, so a position taken
        // from one array cannot be reused on the other.
        STYLEABLE_e = new int[] { 2130968641, 2130968648, 2130968784, 2130969087, 2130969578, 2130969719 };

        STYLEABLE_f = new int[] { 2130968987, 2130969142 };

        STYLEABLE_g = new int[] { 16842994, 2130968703, 2130968704, 2130969276, 2130969277, 2130969404, 2130969526, 2130969530 };

        // STYLEABLE_k6 is given the very same six values in the same order, yet the two fields
        // hold different array objects. Comparing them with == gives false while Arrays.equals
        // gives true, and writing into one leaves the other unchanged.
        STYLEABLE_h = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

        // The second value here, 16843161, is the whole of STYLEABLE_l6 and the first value of
        // STYLEABLE_j. The same value sits at position 1 here and at position 0 in both of those
        // arrays.
        STYLEABLE_i = new int[] { 16842960, 16843161 };

        STYLEABLE_j = new int[] { 16843161, 16843849, 16843850, 16843851 };

        // Values here ascend, with the three smaller ones before the larger. Any binary search
        // over this array depends on that order, since Arrays.binarySearch gives undefined results
        // on unsorted input.
        STYLEABLE_k = new int[] { 16842964, 16843919, 16844096, 2130968965, 2130968988, 2130969266, 2130969267, 2130969564 };

        STYLEABLE_t = new int[] { 2130969558, 2130969559, 2130969561, 2130969562 };

        STYLEABLE_u = new int[] { 2130969262, 2130969263, 2130969264 };

        STYLEABLE_y = new int[] { 16843033, 2130969549, 2130969704, 2130969705 };

        STYLEABLE_z = new int[] { 16843074, 2130969700, 2130969701, 2130969702 };

        STYLEABLE_A = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

        // Twenty-two values. The first, 16842804, also opens STYLEABLE_A, STYLEABLE_r0,
        // STYLEABLE_r4, STYLEABLE_y8 and STYLEABLE_D8, where it is likewise at position 0.
        STYLEABLE_B = new int[] { 16842804, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968946, 2130968947, 2130968948, 2130968949, 2130968951, 2130968952, 2130968953, 2130968954, 2130968969, 2130969033, 2130969064, 2130969073, 2130969184, 2130969269, 2130969619, 2130969675 };

        // With 127 entries this is the longest array in the class, so its valid positions run to
        // 126. It starts with two smaller values, which puts 2130968578 at position 2.
        STYLEABLE_C = new int[] { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968634, 2130968678, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968705, 2130968706, 2130968733, 2130968743, 2130968797, 2130968798, 2130968799, 2130968801, 2130968802, 2130968803, 2130968804, 2130968821, 2130968823, 2130968847, 2130968882, 2130968927, 2130968928, 2130968929, 2130968933, 2130968938, 2130968958, 2130968959, 2130968962, 2130968963, 2130968964, 2130969101, 2130969117, 2130969272, 2130969273, 2130969274, 2130969275, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969436, 2130969437, 2130969438, 2130969458, 2130969460, 2130969475, 2130969477, 2130969478, 2130969479, 2130969504, 2130969505, 2130969506, 2130969507, 2130969541, 2130969542, 2130969585, 2130969642, 2130969644, 2130969645, 2130969646, 2130969648, 2130969649, 2130969650, 2130969651, 2130969663, 2130969664, 2130969721, 2130969722, 2130969724, 2130969725, 2130969758, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969778, 2130969779, 2130969780, 2130969781, 2130969782 };

        STYLEABLE_D = new int[] { 2130968642, 2130968653, 2130968654, 2130968656, 2130968657, 2130968658, 2130969103, 2130969104, 2130969335, 2130969414, 2130969756, 2130969757 };

        STYLEABLE_Q = new int[] { 16843065, 2130969092, 2130969126, 2130969365, 2130969519, 2130969521, 2130969733, 2130969736, 2130969738 };

        STYLEABLE_R = new int[] { 2130968650, 2130968965, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969095, 2130969407, 2130969429, 2130969431, 2130969432 };

        STYLEABLE_S = new int[] { 16843072, 2130969151 };

        // Every value of STYLEABLE_S2 also appears here, in the same relative order, but starting
        // at position 13 instead of 0. Positions from S2 therefore cannot be used on this array.
        STYLEABLE_T = new int[] { 16843039, 16843040, 16843840, 2130968650, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968671, 2130968672, 2130968673, 2130969079, 2130969292, 2130969293, 2130969294, 2130969429, 2130969431, 2130969432, 2130969435, 2130969512, 2130969515 };

        STYLEABLE_p0 = new int[] { 2130968620 };

        // STYLEABLE_W5 holds 2130968873 through 2130968879 with no gaps, while this array lacks
        // 2130968875 and 2130968878 from that span. As a result, 2130968876 is at position 10 here
        // but at position 3 in W5.
        STYLEABLE_q0 = new int[] { 16843071, 16843072, 2130968710, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716, 2130968873, 2130968874, 2130968876, 2130968877, 2130968879 };

        STYLEABLE_r0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968736, 2130968737, 2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968759, 2130968760, 2130968761, 2130968763, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968979, 2130969093, 2130969107, 2130969111, 2130969491, 2130969512, 2130969515, 2130969523, 2130969665, 2130969681 };

        // STYLEABLE_D3 also holds 2130969509 and 2130969532, but after a different first value.
        // They sit at positions 1 and 2 there and at 4 and 6 here.
        STYLEABLE_g1 = new int[] { 2130968735, 2130968755, 2130968756, 2130968757, 2130969509, 2130969531, 2130969532 };

        STYLEABLE_o1 = new int[] { 2130969127, 2130969129, 2130969130 };

        STYLEABLE_p1 = new int[] { 2130968773, 2130968776 };

        STYLEABLE_s1 = new int[] { 2130968774, 2130969323, 2130969510 };

        STYLEABLE_w1 = new int[] { 2130968788, 2130968789, 2130968790, 2130968880, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130969004, 2130969075, 2130969338, 2130969499, 2130969501, 2130969565, 2130969706, 2130969708, 2130969709, 2130969716, 2130969720 };

        STYLEABLE_U1 = new int[] { 2130969193, 2130969194 };

        STYLEABLE_X1 = new int[] { 16843173, 16843551, 16844359, 2130968621, 2130969180 };

        STYLEABLE_Y1 = new int[] { 16843015, 2130968701, 2130968707, 2130968708 };

        // Starts with 27 of the smaller values, so the first larger value, 2130968624, is at
        // position 27 and 2130968660 is at position 29. In STYLEABLE_c2, two extra small values
        // push 2130968624 to position 29, and in STYLEABLE_a2, 2130968660 is at position 25.
        STYLEABLE_Z1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968625, 2130968660, 2130968661, 2130968662, 2130968729, 2130968862, 2130968863, 2130968945, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969082, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969257, 2130969265, 2130969398, 2130969399, 2130969444, 2130969451, 2130969456, 2130969469, 2130969470, 2130969471, 2130969741, 2130969743, 2130969745, 2130969763 };

        // Has no 2130968624 or 2130968625 but adds 2130968766 through 2130968770 and 2130969258.
        // So despite long shared stretches, its positions differ from those of both STYLEABLE_Z1
        // and STYLEABLE_c2.
        STYLEABLE_a2 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968660, 2130968661, 2130968662, 2130968729, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968859, 2130968862, 2130968863, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969082, 2130969187, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969257, 2130969258, 2130969265 };

        STYLEABLE_b2 = new int[] { 2130968865, 2130969455 };

        // Compared with STYLEABLE_Z1, this array inserts 16843189 and 16843190 and drops
        // 2130969216 and 2130969239, among other changes. Each insertion moves every later
        // position up by one and each drop moves them down, so positions have to be checked per
        // array.
        STYLEABLE_c2 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968625, 2130968660, 2130968661, 2130968662, 2130968729, 2130968858, 2130968862, 2130968863, 2130968926, 2130968945, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969082, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969257, 2130969265, 2130969398, 2130969399, 2130969444, 2130969451, 2130969456, 2130969471, 2130969743, 2130969745 };

        STYLEABLE_d2 = new int[] { 2130969179, 2130969563 };

        STYLEABLE_e2 = new int[] { 16842931, 2130969190, 2130969191, 2130969192, 2130969244, 2130969255, 2130969256 };

        STYLEABLE_f2 = new int[] { 2130968632, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968912, 2130968913, 2130968914, 2130969363 };

        STYLEABLE_g2 = new int[] { 2130968630, 2130968631, 2130968659, 2130968796, 2130968950, 2130969078, 2130969540, 2130969688 };

        STYLEABLE_h2 = new int[] { 2130968965 };

        STYLEABLE_i2 = new int[] { 2130968787, 2130968965, 2130968998, 2130969093, 2130969523, 2130969527 };

        STYLEABLE_j2 = new int[] { 2130968663, 2130968664 };

        STYLEABLE_m2 = new int[] { 16842766, 2130968650, 2130968651, 2130968677, 2130968965, 2130968979, 2130969010, 2130969011, 2130969017, 2130969018, 2130969019, 2130969021, 2130969025, 2130969026, 2130969027, 2130969093, 2130969105, 2130969337, 2130969466, 2130969491, 2130969512, 2130969515, 2130969523, 2130969752 };

        // Its only value is the first value of STYLEABLE_j2, which also holds the next number up.
        // Position 0 gives the same value in both arrays; position 1 exists only in j2.
        STYLEABLE_C2 = new int[] { 2130968663 };

        STYLEABLE_E2 = new int[] { 2130969168, 2130969270 };

        STYLEABLE_H2 = new int[] { 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071 };

        STYLEABLE_I2 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969063, 2130969072, 2130969073, 2130969074, 2130969750 };

        STYLEABLE_J2 = new int[] { 16843017, 16843264, 2130969076 };

        STYLEABLE_N2 = new int[] { 16842755, 16842960, 16842961 };

        // This is STYLEABLE_N2 without its middle value, so 16842961 sits at position 1 here and
        // at position 2 there.
        STYLEABLE_O2 = new int[] { 16842755, 16842961 };

        STYLEABLE_P2 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

        STYLEABLE_Q2 = new int[] { 16843173, 16844052 };

        STYLEABLE_R2 = new int[] { 2130968623, 2130968674, 2130968695, 2130968881, 2130968902, 2130969118, 2130969119, 2130969120, 2130969121, 2130969427, 2130969493, 2130969494, 2130969497, 2130969766 };

        STYLEABLE_S2 = new int[] { 2130969292, 2130969293, 2130969294, 2130969429, 2130969431, 2130969432, 2130969435 };

        STYLEABLE_T2 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968904, 2130969077, 2130969398, 2130969400, 2130969741, 2130969743, 2130969745 };

        // The first sixteen values match STYLEABLE_W2 in the same order, and both arrays have 21
        // entries. They differ only in the tail: position 16 holds 2130969768 here and 2130969767
        // in W2.
        STYLEABLE_U2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968904, 2130969077, 2130969398, 2130969400, 2130969743, 2130969745, 2130969768, 2130969769, 2130969770, 2130969771, 2130969772 };

        STYLEABLE_V2 = new int[] { 2130968904, 2130968945, 2130969077, 2130969177, 2130969400, 2130969444, 2130969446, 2130969447, 2130969448, 2130969449, 2130969533, 2130969743 };

        STYLEABLE_W2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968904, 2130969077, 2130969398, 2130969400, 2130969743, 2130969745, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771 };

        STYLEABLE_X2 = new int[] { 2130969077, 2130969400, 2130969401, 2130969402, 2130969416, 2130969418, 2130969419, 2130969747, 2130969748, 2130969749, 2130969760, 2130969761, 2130969762 };

        // Seventy-six values. Like STYLEABLE_Z1, it runs unbroken from 2130969198 to 2130969231,
        // but then it skips 2130969232, which Z1 keeps, so its later entries cannot be matched to
        // Z1 by counting.
        STYLEABLE_Y2 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968660, 2130968661, 2130968662, 2130968729, 2130968862, 2130968863, 2130969082, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969257, 2130969265, 2130969336, 2130969340, 2130969364, 2130969368 };

        STYLEABLE_Z2 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968931, 2130968936, 2130969360, 2130969522 };

        STYLEABLE_a3 = new int[] { 16842931, 16842996, 16842997, 16843137 };

        STYLEABLE_b3 = new int[] { 2130969124, 2130969128 };

        STYLEABLE_c3 = new int[] { 16843436, 16843437 };

        STYLEABLE_d3 = new int[] { 2130968643, 2130968644, 2130968645, 2130968646 };

        STYLEABLE_e3 = new int[] { 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300 };

        STYLEABLE_f3 = new int[] { 16843296, 2130969528, 2130969529 };

        STYLEABLE_j3 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650, 2130968651, 2130968889, 2130968965, 2130969106, 2130969108, 2130969109, 2130969110, 2130969112, 2130969113, 2130969491, 2130969512, 2130969515, 2130969566, 2130969567 };

        STYLEABLE_D3 = new int[] { 2130968734, 2130969509, 2130969532 };

        STYLEABLE_H3 = new int[] { 16843277, 2130968916, 2130968917, 2130968918, 2130968919, 2130969413, 2130969476, 2130969783, 2130969784, 2130969785 };

        STYLEABLE_Q3 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969149, 2130969161, 2130969162, 2130969169, 2130969170, 2130969174 };

        STYLEABLE_b4 = new int[] { 16843237, 2130968713, 2130968736, 2130968738, 2130968739, 2130968740, 2130968741, 2130969491, 2130969512, 2130969515, 2130969560, 2130969566, 2130969567 };

        STYLEABLE_c4 = new int[] { 2130968707, 2130968728, 2130969754 };

        STYLEABLE_g4 = new int[] { 2130968932, 2130968934, 2130968935, 2130968937, 2130969185 };

        // STYLEABLE_c4 holds these same two values with 2130968728 between them, and STYLEABLE_o6
        // holds only the second. So 2130969754 is at position 1 here, 2 in c4 and 0 in o6.
        STYLEABLE_h4 = new int[] { 2130968707, 2130969754 };

        // This pair also appears side by side inside STYLEABLE_T, STYLEABLE_m2, STYLEABLE_r0,
        // STYLEABLE_j3, STYLEABLE_b4, STYLEABLE_O4, STYLEABLE_W5 and STYLEABLE_k7, at whatever
        // position each of those arrays gives it.
        STYLEABLE_k4 = new int[] { 2130969512, 2130969515 };

        STYLEABLE_n4 = new int[] { 16843958, 16844159, 2130969269 };

        // Differs from STYLEABLE_n4 only at position 0; positions 1 and 2 hold the same values in
        // both.
        STYLEABLE_r4 = new int[] { 16842804, 16844159, 2130969269 };

        STYLEABLE_v4 = new int[] { 2130968775, 2130969178 };

        STYLEABLE_w4 = new int[] { 2130969288, 2130969290, 2130969407, 2130969575, 2130969707 };

        STYLEABLE_C4 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

        STYLEABLE_D4 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968622, 2130968866, 2130969112, 2130969113, 2130969415, 2130969520, 2130969727 };

        STYLEABLE_E4 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969465, 2130969568 };

        STYLEABLE_F4 = new int[] { 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374 };

        STYLEABLE_G4 = new int[] { 2130968624, 2130968625, 2130968945, 2130969397, 2130969399, 2130969444, 2130969469, 2130969470, 2130969471, 2130969743 };

        STYLEABLE_H4 = new int[] { 2130969417, 2130969420 };

        STYLEABLE_I4 = new int[] { 2130968628, 2130968903, 2130969187, 2130969375, 2130969398, 2130969524 };

        STYLEABLE_J4 = new int[] { 2130968921, 2130969188 };

        STYLEABLE_K4 = new int[] { 2130969616, 2130969617, 2130969618 };

        STYLEABLE_L4 = new int[] { 16843093, 16843097, 16843173, 2130969291, 2130969512 };

        STYLEABLE_M4 = new int[] { 2130968650, 2130968965, 2130969147, 2130969148, 2130969153, 2130969154, 2130969158, 2130969159, 2130969160, 2130969172, 2130969173, 2130969174, 2130969183, 2130969361 };

        STYLEABLE_N4 = new int[] { 2130969086, 2130969156, 2130969362, 2130969429, 2130969435 };

        // Thirty-five values in ascending order, so positions run 0 to 34. It shares 2130969148,
        // 2130969153 and 2130969154 with STYLEABLE_M4, at positions 10, 13 and 14 here but 3, 4
        // and 5 there.
        STYLEABLE_O4 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968680, 2130968934, 2130968935, 2130968956, 2130968965, 2130969086, 2130969148, 2130969150, 2130969152, 2130969153, 2130969154, 2130969155, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969171, 2130969174, 2130969175, 2130969361, 2130969512, 2130969515, 2130969569, 2130969570, 2130969571, 2130969572, 2130969728 };

        STYLEABLE_w5 = new int[] { 2130968772, 2130969615 };

        STYLEABLE_x5 = new int[] { 2130968633, 2130968942, 2130968943, 2130968944, 2130969268, 2130969332, 2130969339, 2130969403, 2130969411, 2130969422, 2130969492, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969729, 2130969730, 2130969731 };

        STYLEABLE_y5 = new int[] { 16843126, 16843465, 2130969426 };

        STYLEABLE_z5 = new int[] { 2130969557 };

        STYLEABLE_A5 = new int[] { 16842972, 16843551, 2130969232, 2130969398, 2130969763 };

        STYLEABLE_B5 = new int[] { 2130969323 };

        STYLEABLE_D5 = new int[] { 2130969366, 2130969755 };

        STYLEABLE_E5 = new int[] { 2130969428, 2130969434 };

        STYLEABLE_F5 = new int[] { 16842948, 16842987, 16842993, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969189, 2130969490, 2130969539, 2130969550 };

        STYLEABLE_G5 = new int[] { 2130969143 };

        STYLEABLE_I5 = new int[] { 2130968670 };

        STYLEABLE_K5 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968777, 2130968857, 2130968922, 2130969080, 2130969114, 2130969186, 2130969472, 2130969473, 2130969502, 2130969503, 2130969573, 2130969582, 2130969765 };

        STYLEABLE_L5 = new int[] { 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894 };

        STYLEABLE_W5 = new int[] { 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130969512, 2130969515, 2130969566, 2130969567 };

        STYLEABLE_X5 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969083, 2130969084, 2130969181, 2130969182, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969697, 2130969698, 2130969699, 2130969703, 2130969733, 2130969734, 2130969735, 2130969737 };

        STYLEABLE_Y5 = new int[] { 2130969535, 2130969536, 2130969537 };

        STYLEABLE_Z5 = new int[] { 16843039, 2130968612, 2130968626, 2130968647, 2130968650, 2130968651, 2130968965, 2130969333 };

        STYLEABLE_i6 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969459 };

        STYLEABLE_j6 = new int[] { 16842960, 2130968864 };

        // Built from the same six literals as STYLEABLE_h but as a separate array. If the two are
        // to stay equal, an edit to one list has to be copied to the other by hand.
        STYLEABLE_k6 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

        STYLEABLE_l6 = new int[] { 16843161 };

        STYLEABLE_m6 = new int[] { 2130968923 };

        STYLEABLE_n6 = new int[] { 16843044, 16843045, 16843074, 2130969525, 2130969543, 2130969583, 2130969584, 2130969586, 2130969694, 2130969695, 2130969696, 2130969732, 2130969739, 2130969740 };

        STYLEABLE_o6 = new int[] { 2130969754 };

        STYLEABLE_p6 = new int[] { 16842754, 16842994, 16843087 };

        // Twenty-six values: consecutive from 2130969587 to 2130969608, then 2130969610,
        // 2130969612, 2130969613 and 2130969614. Because of the two holes, position 22 holds
        // 2130969610, not the 2130969609 that counting from the start would suggest.
        STYLEABLE_t6 = new int[] { 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969610, 2130969612, 2130969613, 2130969614 };

        STYLEABLE_U6 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969064, 2130969073, 2130969619, 2130969675 };

        STYLEABLE_i7 = new int[] { 2130969670 };

        // 67 values, so its valid positions run 0 to 66. That top position equals ATTR_x8 = 0x42,
        // the largest constant in this class.
        STYLEABLE_k7 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968989, 2130969088, 2130969089, 2130969090, 2130969091, 2130969097, 2130969098, 2130969099, 2130969100, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969452, 2130969453, 2130969454, 2130969462, 2130969463, 2130969464, 2130969512, 2130969515, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969579, 2130969580, 2130969581 };

        STYLEABLE_y8 = new int[] { 16842804, 2130968977, 2130968978 };

        // Thirty values, ten of them shared with STYLEABLE_a. Among the shared values is the run
        // 2130968867 to 2130968872, which sits at positions 5 to 10 here but 3 to 8 there.
        STYLEABLE_C8 = new int[] { 16842927, 16843072, 2130968702, 2130968785, 2130968786, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130969287, 2130969289, 2130969334, 2130969361, 2130969405, 2130969406, 2130969459, 2130969574, 2130969576, 2130969577, 2130969706, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969717, 2130969718 };

        STYLEABLE_D8 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968650 };

        STYLEABLE_E8 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969741 };

        STYLEABLE_F8 = new int[] { 16842960, 2130968640, 2130968860, 2130968861, 2130968960, 2130969188, 2130969395, 2130969444, 2130969551, 2130969742, 2130969744 };

        STYLEABLE_G8 = new int[] { 2130968864, 2130969486, 2130969487, 2130969488, 2130969489 };

        STYLEABLE_H8 = new int[] { 16842752, 16842970, 2130969430, 2130969433, 2130969686 };

        STYLEABLE_I8 = new int[] { 16842964, 2130968650, 2130968651 };

        STYLEABLE_J8 = new int[] { 16842948 };

        // The last assignment in the block. Once it completes, every STYLEABLE_ field holds an
        // array, and Java moves on to the initializers of tintedButton and the two positions
        // below.
        STYLEABLE_K8 = new int[] { 16842960, 16842994, 16842995 };
    }

    /** ThemeTintedButton's styleable (Material's radio button) and its tint and theme-colors positions. */
    public static final int[] tintedButton = com.google.android.material.R.styleable.MaterialRadioButton;
    /**
     * A position inside the array held by tintedButton, read from the library's field. It is only
     * meaningful against that same MaterialRadioButton array, not against any STYLEABLE_ array in
     * this class.
     */
    public static final int tintedButtonTint = com.google.android.material.R.styleable.MaterialRadioButton_buttonTint;
    /**
     * Like tintedButtonTint, this is a position into the array held by tintedButton. That field
     * copies only the reference, so it is the library's own array object, and a write through
     * either name shows in both.
     */
    public static final int tintedButtonUseThemeColors = com.google.android.material.R.styleable.MaterialRadioButton_useMaterialThemeColors;
}

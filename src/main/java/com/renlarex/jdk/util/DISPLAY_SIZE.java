/*
 * Named resolutions, each giving width and height with the larger value as the width, such as HD
 * at 1280 by 720.
 */
package com.renlarex.jdk.util;

public enum DISPLAY_SIZE {
    HVGA(480, 320),
    VGA(640, 480),
    SD(720, 480),
    HD(1280, 720),
    FULLHD(1920, 1080),
    J_1M(1024, 768),
    J_2M(1600, 1200),
    J_3M(2048, 1536),
    J_4M(2592, 1944),
    J_5M(3264, 2448);

    public final int width;
    public final int height;

    private DISPLAY_SIZE(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

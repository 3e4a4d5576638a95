/*
 * Stand-in for the SuperSound SDK (com.tencent.qqmusic.supersound), which no registry serves: one
 * recommended effect of the engine's catalogue.
 */
package com.tencent.qqmusic.supersound;

/**
 * A recommended sound effect.
 */
public class SSRecommendItem {
    public int id;
    public String name;
    public String description;
    public int type;
    public String showIcon;
    public String shareImageLink;
}

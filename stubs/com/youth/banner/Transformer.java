// Stand-in for youth Banner 1.4's Transformer (not on a served registry): pages turn without animation.
package com.youth.banner;

public class Transformer {
    public static final int Default = 0;
}

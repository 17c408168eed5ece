/*
 * Holds one custom permission name of this package as a string constant.
 */
package com.zenmelia.yongai;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zenmelia.yongai.permission.JPUSH_MESSAGE";
    }
}

package com.seltenix.hzf;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with the application package, used for JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.seltenix.hzf.permission.JPUSH_MESSAGE";
    }
}

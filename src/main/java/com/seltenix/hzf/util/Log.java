/*
 * Declares an empty class named Log with no fields or methods.
 */
package com.seltenix.hzf.util;

public class Log {

}
